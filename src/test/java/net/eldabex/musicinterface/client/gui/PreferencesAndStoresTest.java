/*
 * Checks that sort order, view layout, favorites and switched-off tracks survive a restart from
 * the same directory. It also checks that a switched-off track shows a padlock, is never picked at
 * random and can be hidden.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.TestGame;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

class PreferencesAndStoresTest {
  @TempDir
  Path dir;

  @Test
  void sortsLayoutAndFavoritesAreKeptAcrossARestart() throws Exception {
    TestGame game = TestGame.start(dir, null);
    game.openPlayer();
    Cards.clickSpot(game, 0, TrackGridWidget.Spot.STAR);
    Cards.clickSpot(game, 1, TrackGridWidget.Spot.STAR);
    // Sort cycles Default, Recent, A-Z over these clicks; the view button goes from Grid to List.
    game.clickText("Sort: Default");
    game.clickText("Favorites");
    game.tick(1);
    game.clickText("Sort: Recent");
    game.clickText("View: Grid");

    game = TestGame.start(dir, null);
    // Dusk was starred after dawn, so it comes first by recency.
    assertEquals(List.of("dusk", "dawn"), game.favorites().idsByMostRecent());
    game.openPlayer();
    // Finding these labels shows that the List view and the A-Z sort came back.
    game.widget("View: List");
    game.widget("Sort: A-Z");
    // Alphabetical favorites list Dawn first although Dusk is newer.
    game.clickText("Favorites");
    Cards.click(game, 0, 0);
    assertEquals("dawn", game.playingId());
  }

  @Test
  void aSwitchedOffTrackStaysOffShowsAPadlockIsHiddenOnRequestAndIsNeverPicked() throws Exception {
    TestGame game = TestGame.start(dir, null);
    game.openPlayer();
    Cards.clickSpot(game, 0, TrackGridWidget.Spot.TOGGLE);

    game = TestGame.start(dir, null);
    assertFalse(game.data().byId("dawn").enabled());
    game.openPlayer();
    // One frame at GUI scale 1, with the mouse at -1, -1 so that nothing is hovered.
    BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
    game.mc.render(new GuiGraphics(image, 1), -1, -1);
    TrackGridWidget grid = Cards.grid(game);
    int padlock = 0xFFE0C040;
    // The padlock colour shows at 42, 44 inside card 0 (dawn, switched off) but not at the same
    // place in card 1.
    assertEquals(padlock, image.getRGB(grid.itemX(0) + 42, grid.itemY(0) + 44));
    assertNotEquals(padlock, image.getRGB(grid.itemX(1) + 42, grid.itemY(1) + 44));

    // Sixty random picks never choose the switched-off dawn.
    for (int i = 0; i < 60; i++) {
      game.scheduler().playRandomNow();
      assertNotEquals("dawn", game.playingId());
    }

    // With hiding on and the grid rebuilt, dawn drops out and dusk becomes card 0.
    game.config().hideDisabledTracks = true;
    ((MusicPlayerScreen) game.mc.screen).refreshGrid();
    Cards.click(game, 0, 0);
    assertEquals("dusk", game.playingId());
  }
}
