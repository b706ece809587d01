/*
 * Lists the play history as one button per row that fits on screen, with a playing or disabled tag
 * drawn beside each row. init takes a snapshot of the visible entries, and tick compares a fresh
 * list with it on every tick, rebuilding the widgets on any difference. A row click looks the
 * track up again by id before asking the scheduler to play it, and Back returns to the screen that
 * opened this one.
 */
package net.eldabex.musicinterface.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The history, newest first; a row replays its track. The rows follow the history while open. */
@OnlyIn(Dist.CLIENT)
public final class MusicHistoryScreen extends Screen {
  private static final int ROWS_TOP = 40;
  private static final int ROW_H = 24;

  private final Screen parent;
  private final MusicDataManager data;
  private final MusicInterfaceConfig config;
  private final DisabledTracksStore disabled;
  private final MusicPlayer player;
  private final MusicScheduler scheduler;
  private final MusicHistory history;
  /**
   * The snapshot the buttons were built from; render reads it too, so the tags line up with the
   * buttons.
   */
  private List<TrackData> shown = List.of();
  /**
   * The number of rows that got buttons: at most shown.size(), and fewer when the screen is short.
   */
  private int rows;

  public MusicHistoryScreen(Screen parent, MusicDataManager data, MusicInterfaceConfig config, DisabledTracksStore disabled,
      MusicPlayer player, MusicScheduler scheduler, MusicHistory history) {
    super(Component.translatable("musicinterface.history.title"));
    this.parent = parent;
    this.data = data;
    this.config = config;
    this.disabled = disabled;
    this.player = player;
    this.scheduler = scheduler;
    this.history = history;
  }

  /** Disabled tracks are left out while hideDisabledTracks is on. */
  private List<TrackData> visibleEntries() {
    List<TrackData> out = new ArrayList<>();
    for (TrackData track : history.list()) {
      // hideDisabledTracks is read on every call, so a change to the setting shows on the next
      // tick.
      if (!config.hideDisabledTracks || !disabled.isDisabled(track.id())) out.add(track);
    }
    return out;
  }

  @Override
  protected void init() {
    shown = visibleEntries();
    // Rows fit between ROWS_TOP and 40 pixels above the bottom; for example a height of 240 gives
    // (240-40-40)/24 = 6 rows, and the rest of the history is not shown. A screen under 80 pixels
    // high gives a negative count and no rows.
    rows = Math.min(shown.size(), (height - 40 - ROWS_TOP) / ROW_H);
    for (int i = 0; i < rows; i++) {
      TrackData track = shown.get(i);
      // The author part is left out when blank, leaving only the title.
      String text = track.author().isBlank() ? track.title() : track.title() + " - " + track.author();
      addRenderableWidget(Button.builder(Component.literal(text), b -> replay(track))
          .bounds(width / 2 - 150, ROWS_TOP + i * ROW_H, 300, 20).build());
    }
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.common.back"), b -> onClose())
        .bounds(width / 2 - 50, height - 30, 100, 20).build());
  }

  @Override
  public void tick() {
    // Record equality compares every field, so a change in any field of an entry, not just in
    // which entries there are, triggers a rebuild.
    if (!visibleEntries().equals(shown)) {
      // rebuildWidgets clears the buttons and runs init again, which takes a new snapshot.
      rebuildWidgets();
    }
  }

  /** The same checks as the player screen's controls; the track is replayed as the packs define it now. */
  private void replay(TrackData entry) {
    // Custom music being off is checked first, then battle; each sends its message only when a
    // player exists, so nothing is shown at the title menu.
    if (!config.customMusicEnabled) {
      if (minecraft.player != null) {
        // false sends this to chat, while the battle notice below goes to the action bar.
        minecraft.player.displayClientMessage(Component.translatable("musicinterface.player.custom_music_disabled"), false);
      }
      return;
    }
    if (MusicInterfaceClientRuntime.isBattleSuspended()) {
      if (minecraft.player != null) {
        minecraft.player.displayClientMessage(Component.translatable("musicinterface.player.controls_disabled_battle"), true);
      }
      return;
    }
    // A track that a pack reload removed since it was played gives null, and the click does
    // nothing.
    TrackData track = data.byId(entry.id());
    if (track != null) {
      scheduler.playCustom(track);
    }
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    renderBackground(g, mouseX, mouseY, partialTick);
    super.render(g, mouseX, mouseY, partialTick);
    g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    if (shown.isEmpty()) {
      g.drawCenteredString(font, Component.translatable("musicinterface.history.empty"), width / 2, ROWS_TOP + 6, 0xA0A0A0);
    }
    // Read once per frame and compared by id rather than by record equality.
    TrackData current = player.currentTrack();
    for (int i = 0; i < rows; i++) {
      TrackData track = shown.get(i);
      int y = ROWS_TOP + i * ROW_H + 6;
      // The playing tag wins when a track is both playing and disabled.
      if (current != null && current.id().equals(track.id())) {
        g.drawString(font, Component.translatable("musicinterface.history.playing"), width / 2 + 156, y, 0x55FF55);
      } else if (disabled.isDisabled(track.id())) {
        g.drawString(font, Component.translatable("musicinterface.history.disabled"), width / 2 + 156, y, 0xA0A0A0);
      }
    }
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }
}
