// Stand-in for Minecraft's GuiGraphics (not the game): paints into an image with Java2D, in GUI pixels
// times the GUI scale. A texture that cannot be found is reported and drawn magenta.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final PoseStack pose;
    private final int guiWidth;
    private final int guiHeight;
    private final Map<ResourceLocation, BufferedImage> textures = new HashMap<>();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.graphics = image.createGraphics();
        this.graphics.scale(guiScale, guiScale);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.pose = new PoseStack(graphics);
        this.guiWidth = image.getWidth() / guiScale;
        this.guiHeight = image.getHeight() / guiScale;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Text colours without alpha are opaque, as in the game. Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        graphics.setFont(font.face);
        if (shadow) {
            graphics.setColor(new Color((argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000), true));
            graphics.drawString(text, x + 1, y + 8);
        }
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** A component's own colour, where it has one, wins over the given one. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        Integer own = text instanceof MutableComponent m ? m.color() : null;
        return drawString(font, text.getString(), x, y, own != null ? own : color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        // Unlike Minecraft, the component's own colour is lost here, since only its plain string
        // is drawn.
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * Unlike Minecraft, the tooltip has no border and is not moved to stay on screen.
     */
    public void renderTooltip(Font font, Component text, int x, int y) {
        String s = text.getString();
        fill(x + 8, y - 14, x + 14 + font.width(s), y - 2, 0xF0100010);
        drawString(font, s, x + 11, y - 12, 0xFFFFFF, false);
    }

    /**
     * Minecraft keeps a stack of scissors and intersects nested ones; this replaces the clip, and
     * disableScissor clears it entirely.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        graphics.setClip(null);
    }

    /** Draws the texture part (u, v, uWidth, vHeight) of a texture of textureWidth x textureHeight into (x, y, width, height). */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        if (!textures.containsKey(texture)) textures.put(texture, load(texture));
        BufferedImage image = textures.get(texture);
        if (image == null) {
            fill(x, y, x + width, y + height, 0xFFFF00FF);
            return;
        }
        double sx = image.getWidth() / (double) textureWidth;
        double sy = image.getHeight() / (double) textureHeight;
        graphics.drawImage(image, x, y, x + width, y + height,
            (int) (u * sx), (int) (v * sy), (int) ((u + uWidth) * sx), (int) ((v + vHeight) * sy), null);
    }

    private static BufferedImage load(ResourceLocation texture) {
        Resource resource = Minecraft.getInstance().getResourceManager().getResource(texture).orElse(null);
        try (InputStream in = resource == null ? null : resource.open()) {
            BufferedImage image = in == null ? null : ImageIO.read(in);
            if (image != null) return image;
        } catch (Exception e) {
            System.err.println("Unreadable texture " + texture + ": " + e);
            return null;
        }
        System.err.println("Missing texture " + texture);
        return null;
    }
}
