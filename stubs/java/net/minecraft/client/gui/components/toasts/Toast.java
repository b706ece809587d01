// Stand-in for Minecraft's Toast (not the game): a pop-up in the top right corner.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Visibility render(GuiGraphics g, ToastComponent toastComponent, long timeSinceLastVisible);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    /**
     * Visibility has no show or hide sound here, unlike Minecraft's.
     */
    enum Visibility {
        SHOW, HIDE
    }
}
