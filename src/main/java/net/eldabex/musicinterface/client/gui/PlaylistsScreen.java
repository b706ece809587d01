/*
 * Lets the player create a named playlist, start one in order or shuffled through the scheduler,
 * and delete one, rebuilding the widgets after each change to the list. render builds each row
 * label every frame from the name and the count of track ids that still resolve to a loaded track,
 * wrapped in an active marker when the scheduler's active playlist id matches. All playlist state
 * lives in the manager and the scheduler; the screen holds only the name box.
 */
package net.eldabex.musicinterface.client.gui;

import java.util.List;

import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Creates, plays and deletes playlists. The active playlist is marked, with its shuffle state. */
@OnlyIn(Dist.CLIENT)
public final class PlaylistsScreen extends Screen {
  private static final int ROWS_TOP = 72;
  private static final int ROW_H = 24;

  private final Screen parent;
  private final PlaylistManager playlists;
  private final MusicDataManager data;
  private final MusicScheduler scheduler;
  private EditBox nameBox;

  public PlaylistsScreen(Screen parent, PlaylistManager playlists, MusicDataManager data, MusicScheduler scheduler) {
    super(Component.translatable("musicinterface.playlists.title"));
    this.parent = parent;
    this.playlists = playlists;
    this.data = data;
    this.scheduler = scheduler;
  }

  /**
   * The left edge of a 320-pixel block centred on the screen; the name box, row labels and row
   * buttons are all placed from it.
   */
  private int left() {
    return width / 2 - 160;
  }

  @Override
  protected void init() {
    nameBox = addRenderableWidget(new EditBox(font, left(), 40, 220, 20, Component.translatable("musicinterface.playlists.name")));
    // Names longer than 40 characters cannot be typed.
    nameBox.setMaxLength(40);
    nameBox.setHint(Component.translatable("musicinterface.playlists.name_hint"));
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.playlists.create"), b -> {
      // A null result means nothing was created and the widgets stay as they are; a rebuild builds
      // a new, empty name box.
      if (playlists.create(nameBox.getValue()) != null) {
        rebuildWidgets();
      }
    }).bounds(left() + 226, 40, 94, 20).build());

    List<Playlist> all = playlists.all();
    for (int i = 0; i < all.size(); i++) {
      // The id is captured for the lambdas, so each click names its own playlist.
      String id = all.get(i).id;
      int y = ROWS_TOP + i * ROW_H;
      // The boolean chooses shuffle: Play passes false and Shuffle passes true.
      addRenderableWidget(Button.builder(Component.translatable("musicinterface.playlists.play"),
          b -> scheduler.playPlaylistNow(id, false)).bounds(left() + 170, y, 48, 20).build());
      addRenderableWidget(Button.builder(Component.translatable("musicinterface.playlists.shuffle"),
          b -> scheduler.playPlaylistNow(id, true)).bounds(left() + 222, y, 48, 20).build());
      addRenderableWidget(Button.builder(Component.translatable("musicinterface.playlists.delete"), b -> {
        // Deleting the playing source leaves autoplay to random picks.
        if (id.equals(scheduler.activePlaylistId())) {
          scheduler.clearPlaylistSource();
        }
        // Deleted only after the scheduler's source is cleared, so the scheduler no longer names
        // this id when it goes.
        playlists.delete(id);
        rebuildWidgets();
      }).bounds(left() + 274, y, 46, 20).build());
    }

    addRenderableWidget(Button.builder(Component.translatable("musicinterface.common.back"), b -> onClose())
        .bounds(width / 2 - 50, height - 30, 100, 20).build());
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    renderBackground(g, mouseX, mouseY, partialTick);
    super.render(g, mouseX, mouseY, partialTick);
    g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    List<Playlist> all = playlists.all();
    if (all.isEmpty()) {
      g.drawCenteredString(font, Component.translatable("musicinterface.playlists.none"), width / 2, ROWS_TOP + 6, 0xA0A0A0);
    }
    for (int i = 0; i < all.size(); i++) {
      Playlist playlist = all.get(i);
      // Counts only ids that resolve through the data manager, so 5 ids of which 2 belong to a
      // pack no longer loaded show 3; this runs for every row on every frame.
      long existing = playlist.trackIds.stream().filter(id -> data.byId(id) != null).count();
      String line = Component.translatable("musicinterface.playlists.row", playlist.name, existing).getString();
      boolean active = playlist.id.equals(scheduler.activePlaylistId());
      if (active) {
        // The marker wraps the row text already built, so the name and count appear inside it.
        line = Component.translatable(scheduler.activePlaylistShuffle()
            ? "musicinterface.playlists.active_shuffle"
            : "musicinterface.playlists.active", line).getString();
      }
      // Cut to 165 pixels so the label ends before the Play button at left() + 170.
      g.drawString(font, font.plainSubstrByWidth(line, 165), left(), ROWS_TOP + i * ROW_H + 6, active ? 0x55FF55 : 0xFFFFFF, false);
    }
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }
}
