// Stand-in for Minecraft's Language (not the game): en_us.json of every namespace in the resource stack,
// a later pack overriding a key.
package net.minecraft.locale;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static Map<String, String> table = Map.of();

    private Language() {
    }

    public static void load(ResourceManager manager) {
        Map<String, String> loaded = new HashMap<>();
        for (String namespace : manager.getNamespaces()) {
            // Only en_us is read here, while the game lays the chosen language's files over it.
            for (Resource resource : manager.getResourceStack(ResourceLocation.fromNamespaceAndPath(namespace, "lang/en_us.json"))) {
                try (Reader reader = resource.openAsReader()) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(e -> loaded.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        table = loaded;
    }

    public static String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}
