/*
 * Creates a playlist named Mix through the playlists screen before each test. The tests then check
 * adding and removing tracks from the player screen and that this survives a restart. They also
 * check that a playlist plays in order and wraps around, and that deleting it clears it from the
 * scheduler.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.TestGame;

class PlaylistScreensTest {
  @TempDir
  Path dir;
  TestGame game;

  @BeforeEach
  void open() throws Exception {
    game = TestGame.start(dir, null);
    game.openPlayer();
    game.clickText("Playlists");
    game.clickText("Create");
    // The first Create only opens the naming form; no playlist exists until the second.
    assertTrue(game.playlists().all().isEmpty());
    game.type(game.widget("Playlist name"), "Mix");
    game.clickText("Create");
  }

  @Test
  void tracksAreAddedAndTakenOutFromThePlayerScreenAndKept() throws Exception {
    game.clickText("Back");
    // Cards 0 to 2 (dawn, dusk, rain) each go through their ADD spot to the assign screen and
    // back.
    for (int card = 0; card < 3; card++) {
      Cards.clickSpot(game, card, TrackGridWidget.Spot.ADD);
      assertInstanceOf(PlaylistAssignScreen.class, game.mc.screen);
      game.clickText("Add to Mix");
      game.clickText("Back");
    }
    // A right click selects dusk; footer icon 4 then opens the assign screen for it.
    Cards.click(game, 1, 1);
    game.click(game.icon(4));
    game.clickText("Remove from Mix");

    game = TestGame.start(dir, null);
    // Removing dusk left dawn and rain in the order they were added.
    assertEquals(List.of("dawn", "rain"), game.playlists().all().getFirst().trackIds);
  }

  @Test
  void aPlaylistPlaysInOrderAndWrapsAndDeletingItWhileActiveClearsTheSource() {
    String id = game.playlists().all().getFirst().id;
    game.playlists().addTrack(id, "rain");
    game.playlists().addTrack(id, "dawn");
    game.clickText("Play");
    assertEquals("rain", game.playingId());
    assertEquals(id, game.scheduler().activePlaylistId());
    // Tracks were added rain then dawn, so play starts at rain and a skip past dawn wraps back to
    // it.
    game.scheduler().skipNow();
    assertEquals("dawn", game.playingId());
    game.scheduler().skipNow();
    assertEquals("rain", game.playingId());

    game.clickText("Delete");
    assertNull(game.scheduler().activePlaylistId());
    assertTrue(game.playlists().all().isEmpty());
  }
}
