/*
 * Copies the boolean settings into a local array and the numeric ones into text boxes, and writes
 * them back to the shared config only when Done is pressed. After the config sanitizes and saves,
 * the history is trimmed and the scheduler is told, in that order, so both see the clamped values.
 * The TOGGLES and NUMBERS arrays fix the row order, and their indexes must match the field order
 * used in the constructor, in init and in apply.
 */
package net.eldabex.musicinterface.client.gui;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Edits the settings. Done applies them: a box without a whole number keeps the old value, then the
 * config clamps and saves itself. Cancel changes nothing.
 */
@OnlyIn(Dist.CLIENT)
public final class MusicSettingsScreen extends Screen {
  /**
   * Index i here must match toggles[i] in the constructor and the assignments in apply, so a new
   * row needs all three changed.
   */
  private static final String[] TOGGLES = {"custom_music", "vanilla_music", "menu_music", "toasts", "hide_disabled"};
  /**
   * The order matches the values array in init and the number indexes in apply; for example index
   * 5 is customWeight.
   */
  private static final String[] NUMBERS = {"crossfade", "history_size", "delay_min", "delay_max", "world_join_silence", "custom_share"};
  private static final int ROWS_TOP = 40;
  private static final int ROW_H = 24;

  private final Screen parent;
  private final MusicInterfaceConfig config;
  private final MusicHistory history;
  private final MusicScheduler scheduler;
  /**
   * The pending toggle states live in the screen, so a resize, which runs init again, keeps
   * unsaved toggle choices.
   */
  private final boolean[] toggles;
  private final EditBox[] boxes = new EditBox[NUMBERS.length];

  public MusicSettingsScreen(Screen parent, MusicInterfaceConfig config, MusicHistory history, MusicScheduler scheduler) {
    super(Component.translatable("musicinterface.settings.title"));
    this.parent = parent;
    this.config = config;
    this.history = history;
    this.scheduler = scheduler;
    this.toggles = new boolean[] {config.customMusicEnabled, config.vanillaMusicEnabled, config.allowMenuMusic,
        config.toastEnabled, config.hideDisabledTracks};
  }

  @Override
  protected void init() {
    for (int i = 0; i < TOGGLES.length; i++) {
      // Copied to an effectively final local so each lambda captures its own row index.
      int index = i;
      addRenderableWidget(Button.builder(toggleLabel(i), b -> {
        toggles[index] = !toggles[index];
        b.setMessage(toggleLabel(index));
      }).bounds(width / 2 - 160, ROWS_TOP + i * ROW_H, 150, 20).build());
    }
    // The boxes always start from the saved config, not from earlier typing.
    int[] values = {config.crossfadeSeconds, config.historySize, config.delayMinSeconds, config.delayMaxSeconds,
        config.worldJoinSilenceSeconds, config.customWeight};
    for (int i = 0; i < NUMBERS.length; i++) {
      boxes[i] = addRenderableWidget(new EditBox(font, width / 2 + 110, ROWS_TOP + i * ROW_H, 50, 20,
          Component.translatable("musicinterface.settings." + NUMBERS[i])));
      // Input is capped at six characters, so anything typed into a box parses without int
      // overflow.
      boxes[i].setMaxLength(6);
      boxes[i].setValue(String.valueOf(values[i]));
    }
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.common.done"), b -> apply())
        .bounds(width / 2 - 104, height - 30, 100, 20).build());
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.common.cancel"), b -> onClose())
        .bounds(width / 2 + 4, height - 30, 100, 20).build());
  }

  private Component toggleLabel(int index) {
    return Component.translatable("musicinterface.settings.toggle",
        Component.translatable("musicinterface.settings." + TOGGLES[index]),
        Component.translatable(toggles[index] ? "musicinterface.common.on" : "musicinterface.common.off"));
  }

  private int number(int index, int old) {
    try {
      // Surrounding spaces are trimmed, so " 12 " gives 12; an empty box or a value such as 1.5
      // keeps the old value.
      return Integer.parseInt(boxes[index].getValue().trim());
    } catch (NumberFormatException e) {
      return old;
    }
  }

  private void apply() {
    // The indexes follow TOGGLES, from 0 for custom music to 4 for hiding disabled tracks.
    config.customMusicEnabled = toggles[0];
    config.vanillaMusicEnabled = toggles[1];
    config.allowMenuMusic = toggles[2];
    config.toastEnabled = toggles[3];
    config.hideDisabledTracks = toggles[4];
    // Parsed values may still be negative or out of order here; sanitizeAndSave below fixes them,
    // so a delay min of 90 with a max of 60 saves both as 90.
    config.crossfadeSeconds = number(0, config.crossfadeSeconds);
    config.historySize = number(1, config.historySize);
    config.delayMinSeconds = number(2, config.delayMinSeconds);
    config.delayMaxSeconds = number(3, config.delayMaxSeconds);
    config.worldJoinSilenceSeconds = number(4, config.worldJoinSilenceSeconds);
    config.customWeight = number(5, config.customWeight);
    config.sanitizeAndSave();
    // Runs after saving, so trimming uses the clamped historySize, which is never negative.
    history.trimToConfig();
    scheduler.onConfigChanged();
    // Cancel calls onClose directly and skips every step above, leaving the config untouched.
    onClose();
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    renderBackground(g, mouseX, mouseY, partialTick);
    super.render(g, mouseX, mouseY, partialTick);
    g.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
    // Only the numeric rows get a label drawn here; the toggle buttons carry their own text.
    for (int i = 0; i < NUMBERS.length; i++) {
      g.drawString(font, Component.translatable("musicinterface.settings." + NUMBERS[i]), width / 2, ROWS_TOP + i * ROW_H + 6, 0xFFFFFF);
    }
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }
}
