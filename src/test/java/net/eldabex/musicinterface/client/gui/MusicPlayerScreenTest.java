/*
 * Drives the player screen through clicks on grid cards, their hot spots, tabs and footer icons,
 * and checks what plays, the history, favorites, toasts and the scheduler's manual-stop flag. Each
 * test starts a fresh game with the player open, where cards 0 to 2 are dawn, dusk and rain.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.TestGame;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.toast.NowPlayingToast;
import net.minecraft.sounds.SoundSource;

class MusicPlayerScreenTest {
  @TempDir
  Path dir;
  TestGame game;

  @BeforeEach
  void open() throws Exception {
    game = TestGame.start(dir, null);
    game.openPlayer();
  }

  @Test
  void leftClickPlaysACardWithCrossfadeHistoryAndToast() {
    Cards.click(game, 1, 0);
    assertEquals("dusk", game.playingId());
    Cards.click(game, 0, 0);
    assertEquals("dawn", game.playingId());
    // History is newest first.
    assertEquals(List.of("dawn", "dusk"), game.history().list().stream().map(TrackData::id).toList());
    // The old track fades out beside the new one.
    assertEquals(2, game.mc.getSoundManager().activeSounds().stream().filter(s -> s.getSource() == SoundSource.MUSIC).count());
    // One now-playing toast for each started track.
    assertEquals(2, game.mc.getToasts().shownToasts().stream().filter(t -> t instanceof NowPlayingToast).count());
  }

  @Test
  void searchNarrowsTheHomeView() {
    // The query RAI matches rain although the case differs, so rain becomes card 0.
    game.type(game.widget("Search"), "RAI");
    game.tick(1);
    Cards.click(game, 0, 0);
    assertEquals("rain", game.playingId());
  }

  @Test
  void theStarTogglesAFavorite() {
    Cards.clickSpot(game, 0, TrackGridWidget.Spot.STAR);
    assertTrue(game.favorites().isFavorite("dawn"));
    Cards.clickSpot(game, 0, TrackGridWidget.Spot.STAR);
    assertFalse(game.favorites().isFavorite("dawn"));
    // Starring never starts playback.
    assertNull(game.playingId());
  }

  @Test
  void anAlbumTileHasNoHotSpotsAndOpensItsDetailView() {
    game.clickText("Albums");
    // An album tile has no star spot, so this click opens album 0 instead of adding a favorite;
    // card 1 of its detail view is dusk.
    Cards.clickSpot(game, 0, TrackGridWidget.Spot.STAR);
    assertEquals(0, game.favorites().size());
    Cards.click(game, 1, 0);
    assertEquals("dusk", game.playingId());
  }

  @Test
  void aRightClickSelectsATrackForTheFooterButtons() {
    // Button 1 is a right click: it selects rain (card 2) without playing it.
    Cards.click(game, 2, 1);
    game.tick(1);
    assertNull(game.playingId());
    // Footer icon 5 stars the selected track.
    game.click(game.icon(5));
    assertTrue(game.favorites().isFavorite("rain"));
  }

  @Test
  void footerControlsPlayStopSkipAndGoBack() throws Exception {
    // Icon 0 toggles: it starts a track from silence and stops the one playing.
    game.click(game.icon(0));
    String first = game.playingId();
    assertNotNull(first);
    game.click(game.icon(3));
    assertNotNull(game.playingId());
    // Icon 2 returns to the track played before the skip from icon 3.
    game.click(game.icon(2));
    assertEquals(first, game.playingId());
    game.click(game.icon(0));
    assertNull(game.playingId());

    game.click(game.icon(3));
    // Icon 1 stops playback and sets the scheduler's manual-stop flag.
    game.click(game.icon(1));
    assertNull(game.playingId());
    assertTrue(game.scheduler().isManualStop());
  }
}
