/*
 * A clickable widget that draws one texture stretched over its bounds instead of the usual button
 * sprite, with no label text. The press action is a Runnable given at construction, and
 * setTextures can swap both textures later.
 */
package net.eldabex.musicinterface.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** A button drawn as a whole texture, the hover texture while hovered, and dimmed while inactive. */
@OnlyIn(Dist.CLIENT)
public final class TexturedIconButton extends AbstractButton {
  private final int textureWidth;
  private final int textureHeight;
  private final Runnable onPress;
  private ResourceLocation texture;
  private ResourceLocation hoverTexture;

  public TexturedIconButton(int x, int y, int width, int height, ResourceLocation texture, ResourceLocation hoverTexture,
      int textureWidth, int textureHeight, Runnable onPress) {
    super(x, y, width, height, Component.empty());
    this.texture = texture;
    this.hoverTexture = hoverTexture;
    this.textureWidth = textureWidth;
    this.textureHeight = textureHeight;
    this.onPress = onPress;
  }

  /**
   * Takes effect on the next frame, since renderWidget reads both fields each time.
   */
  public void setTextures(ResourceLocation texture, ResourceLocation hoverTexture) {
    this.texture = texture;
    this.hoverTexture = hoverTexture;
  }

  @Override
  public void onPress() {
    onPress.run();
  }

  @Override
  protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    // An inactive button shows the normal texture even under the cursor.
    ResourceLocation shown = isHovered() && active ? hoverTexture : texture;
    // Draws the whole texture, 0,0 to textureWidth by textureHeight, scaled into the widget's
    // size; for example a 32x32 image in a 16x16 button is drawn at half size.
    g.blit(shown, getX(), getY(), width, height, 0, 0, textureWidth, textureHeight, textureWidth, textureHeight);
    if (!active) {
      // Half-transparent black over the icon, since the top byte 0x80 of this ARGB colour is the
      // alpha.
      g.fill(getX(), getY(), getX() + width, getY() + height, 0x80000000);
    }
  }
}
