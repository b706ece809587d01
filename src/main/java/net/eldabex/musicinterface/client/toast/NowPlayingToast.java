/*
 * Draws a toast for one TrackData: an optional cover, a translated prefix joined to the title, and
 * the author below. Whether it shows is decided at the start of every render call, before anything
 * is drawn, from the config flag and the time since it became visible. It ends once DISPLAY_MS has
 * passed.
 */
package net.eldabex.musicinterface.client.toast;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** Shows the started track for five seconds, and hides at once when toasts are switched off. */
@OnlyIn(Dist.CLIENT)
public final class NowPlayingToast implements Toast {
    private static final long DISPLAY_MS = 5000L;
    private static final int COVER_SIZE = 24;

    private final TrackData track;
    private final MusicInterfaceConfig config;

    public NowPlayingToast(TrackData track, MusicInterfaceConfig config) {
        this.track = track;
        this.config = config;
    }

    @Override
    public Visibility render(GuiGraphics g, ToastComponent toastComponent, long timeSinceLastVisible) {
        if (!config.toastEnabled || timeSinceLastVisible >= DISPLAY_MS) {
            return Visibility.HIDE;
        }
        Font font = toastComponent.getMinecraft().font;
        g.fill(0, 0, width(), height(), 0xE0202020);
        int textX = 6;
        if (track.cover() != null) {
            g.blit(track.cover(), 4, 4, COVER_SIZE, COVER_SIZE, 0, 0, COVER_SIZE, COVER_SIZE, COVER_SIZE, COVER_SIZE);
            // With a cover, the text moves to the right of the 24 px image: 24 + 8 = 32 px in,
            // instead of 6.
            textX = COVER_SIZE + 8;
        }
        int textW = width() - textX - 4;
        String prefix = Component.translatable("musicinterface.player.now_playing_prefix").getString();
        // Prefix and title are cut as one string to the width left before the 4 px right margin.
        g.drawString(font, font.plainSubstrByWidth(prefix + track.title(), textW), textX, 7, 0xFFFF55, false);
        g.drawString(font, font.plainSubstrByWidth(track.author(), textW), textX, 18, 0xFFFFFF, false);
        return Visibility.SHOW;
    }
}
