// Stand-in for Minecraft's InputConstants (not the game): key codes, and the keys the host holds down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class InputConstants {
    public static final int KEY_M = 77;
    public static final int KEY_N = 78;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_LSHIFT = 340;
    /**
     * Minecraft's InputConstants has no such set; the game asks GLFW instead.
     */
    public static final Set<Integer> HELD = new HashSet<>();

    private InputConstants() {
    }
}
