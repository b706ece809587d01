// Stand-in for Minecraft's ChatFormatting (not the game): the formats the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), ITALIC(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
