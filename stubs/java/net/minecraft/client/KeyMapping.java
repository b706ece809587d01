// Stand-in for Minecraft's KeyMapping (not the game): a registered mapping counts the clicks of its key.
// There is no controls screen, so the category is not kept.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    /** Registered mappings by name. */
    public static final Map<String, KeyMapping> ALL = new HashMap<>();

    private final String name;
    private final int key;
    private int clickCount;

    /**
     * Unlike Minecraft, this does not add the mapping to ALL; click counts only mappings in ALL.
     */
    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Host: a press of the key. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }
}
