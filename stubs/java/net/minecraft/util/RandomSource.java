// Stand-in for Minecraft's RandomSource (not the game): a sound instance's random source. The stand-in
// picks no sound variants, so it draws nothing.
package net.minecraft.util;

public final class RandomSource {
    private RandomSource() {
    }

    public static RandomSource create() {
        return new RandomSource();
    }
}
