/*
 * Shows one toggle button per existing playlist for a single track and changes the playlists
 * through the manager on each click. Each click looks the playlist up again by id and relabels
 * only its own button from the updated state, so the labels follow the manager rather than a copy
 * held by the screen.
 */
package net.eldabex.musicinterface.client.gui;

import java.util.List;

import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** A button per playlist adds the track to it, or takes it out again. */
@OnlyIn(Dist.CLIENT)
public final class PlaylistAssignScreen extends Screen {
  private final Screen parent;
  private final PlaylistManager playlists;
  private final TrackData track;

  public PlaylistAssignScreen(Screen parent, PlaylistManager playlists, TrackData track) {
    super(Component.translatable("musicinterface.assign.title", track.title()));
    this.parent = parent;
    this.playlists = playlists;
    this.track = track;
  }

  @Override
  protected void init() {
    List<Playlist> all = playlists.all();
    for (int i = 0; i < all.size(); i++) {
      // The id, not the Playlist object, is captured, so each click reads the manager's current
      // entry.
      String id = all.get(i).id;
      addRenderableWidget(Button.builder(label(all.get(i)), b -> {
        // Membership is tested with the track id, the same id that addTrack and removeTrack
        // receive.
        if (playlists.byId(id).trackIds.contains(track.id())) {
          playlists.removeTrack(id, track.id());
        } else {
          playlists.addTrack(id, track.id());
        }
        // Relabelled from the looked-up playlist after the change, so the text shows the action
        // the next click will take.
        b.setMessage(label(playlists.byId(id)));
      }).bounds(width / 2 - 100, 40 + i * 24, 200, 20).build());
    }
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.common.back"), b -> onClose())
        .bounds(width / 2 - 50, height - 30, 100, 20).build());
  }

  private Component label(Playlist playlist) {
    return Component.translatable(playlist.trackIds.contains(track.id())
        ? "musicinterface.assign.remove"
        : "musicinterface.assign.add", playlist.name);
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    renderBackground(g, mouseX, mouseY, partialTick);
    super.render(g, mouseX, mouseY, partialTick);
    g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    // Checked every frame; the empty notice sits where the first row would be.
    if (playlists.all().isEmpty()) {
      g.drawCenteredString(font, Component.translatable("musicinterface.assign.none"), width / 2, 46, 0xA0A0A0);
    }
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }
}
