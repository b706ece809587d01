// Stand-in for Minecraft's PoseStack (not the game): moves what GuiGraphics draws next.
package com.mojang.blaze3d.vertex;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Graphics2D graphics;
    private final Deque<AffineTransform> saved = new ArrayDeque<>();

    public PoseStack(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void pushPose() {
        saved.push(graphics.getTransform());
    }

    public void popPose() {
        graphics.setTransform(saved.pop());
    }

    /**
     * The z offset is dropped, while Minecraft's PoseStack also translates along z.
     */
    public void translate(float x, float y, float z) {
        graphics.translate(x, y);
    }
}
