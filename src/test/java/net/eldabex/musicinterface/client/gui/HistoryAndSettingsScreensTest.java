/*
 * Checks the history screen, whose rows replay their tracks, and the settings screen, whose Done
 * button keeps, clamps, saves and applies the typed values. Every test starts with two tracks
 * played, so history holds dawn and dusk.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.TestGame;
import net.eldabex.musicinterface.client.data.TrackData;

class HistoryAndSettingsScreensTest {
  @TempDir
  Path dir;
  TestGame game;

  @BeforeEach
  void playTwo() throws Exception {
    game = TestGame.start(dir, "{\"crossfadeSeconds\": 0}");
    game.openPlayer();
    // Card 1 (dusk) then card 0 (dawn) leaves history as dawn, dusk, newest first.
    Cards.click(game, 1, 0);
    Cards.click(game, 0, 0);
  }

  private List<String> historyIds() {
    return game.history().list().stream().map(TrackData::id).toList();
  }

  @Test
  void aHistoryRowReplaysItsTrackUnlessCustomMusicIsOff() {
    game.clickText("History");
    game.clickText("Dusk - Ana");
    assertEquals("dusk", game.playingId());
    // Replaying moves dusk to the front instead of adding a second entry.
    assertEquals(List.of("dusk", "dawn"), historyIds());

    game.config().customMusicEnabled = false;
    game.tick(1);
    game.clickText("Dawn - Ana");
    // With custom music off, the row click reports the setting in chat.
    assertEquals("Custom music is turned off in the settings", game.mc.player.messages.getLast());
  }

  @Test
  void doneKeepsOldValuesForNonNumbersClampsAndActs() throws Exception {
    game.click(game.icon(6));
    game.type(game.widget("Crossfade (s)"), "abc");
    game.type(game.widget("History size"), "1");
    game.type(game.widget("Min delay (s)"), "900");
    game.clickText("Custom music: ON");
    game.clickText("Done");
    assertInstanceOf(MusicPlayerScreen.class, game.mc.screen);
    // A history size of 1 keeps only the newest entry.
    assertEquals(List.of("dawn"), historyIds());
    assertNull(game.playingId());
    // Still nothing after the stop fade, so no new track took the stopped one's place.
    game.afterStopFade();
    assertNull(game.playingId());

    // A restart reads the saved config: "abc" left crossfade at its old 0, and the max delay also
    // reads 900.
    game = TestGame.start(dir, null);
    assertEquals(List.of(0, 1, 900, 900, false),
        List.of(game.config().crossfadeSeconds, game.config().historySize, game.config().delayMinSeconds,
            game.config().delayMaxSeconds, game.config().customMusicEnabled));
  }
}
