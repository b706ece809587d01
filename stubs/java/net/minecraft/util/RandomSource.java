// Stand-in for Minecraft's RandomSource (not the game): a sound instance's random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
