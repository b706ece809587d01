// Stand-in for Minecraft's ToastComponent (not the game): keeps toasts, stacked in the top right
// corner, and draws each until it says HIDE. Time counts from when it was added.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final List<Shown> toasts = new ArrayList<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /**
     * Unlike Minecraft's, every toast shows at once, with no slot limit or queue, and a HIDE drops
     * it at once without sliding out.
     */
    public void addToast(Toast toast) {
        toasts.add(new Shown(toast, System.currentTimeMillis()));
    }

    public void render(GuiGraphics g) {
        int y = 0;
        for (Shown shown : List.copyOf(toasts)) {
            g.pose().pushPose();
            g.pose().translate(g.guiWidth() - shown.toast.width(), y, 800.0F);
            Toast.Visibility visibility = shown.toast.render(g, this, System.currentTimeMillis() - shown.addedAt);
            g.pose().popPose();
            if (visibility == Toast.Visibility.HIDE) {
                toasts.remove(shown);
            } else {
                y += shown.toast.height();
            }
        }
    }

    /** Host: the toasts not hidden yet. */
    public List<Toast> shownToasts() {
        return toasts.stream().map(Shown::toast).toList();
    }

    private record Shown(Toast toast, long addedAt) {
    }
}
