/*
 * Finds the open screen's track grid and sends mouse clicks at points taken from the grid's item
 * and hot-spot positions, so tests go through the screen's own click handling.
 */
package net.eldabex.musicinterface.client.gui;

import net.eldabex.musicinterface.client.TestGame;

/** Clicks on the entries of the player screen's grid, where a user would. */
final class Cards {
  private Cards() {
  }

  static TrackGridWidget grid(TestGame game) {
    // Fails with NoSuchElementException when no child of the open screen is a TrackGridWidget.
    return (TrackGridWidget) game.mc.screen.children().stream().filter(w -> w instanceof TrackGridWidget).findFirst().orElseThrow();
  }

  /** A click on the entry away from its hot spots. */
  static void click(TestGame game, int index, int button) {
    TrackGridWidget grid = grid(game);
    game.mc.screen.mouseClicked(grid.itemX(index) + 40, grid.itemY(index) + 10, button);
  }

  static void clickSpot(TestGame game, int index, TrackGridWidget.Spot spot) {
    TrackGridWidget grid = grid(game);
    game.mc.screen.mouseClicked(grid.spotX(spot, grid.itemX(index)) + 3, grid.spotY(grid.itemY(index)) + 3, 0);
  }
}
