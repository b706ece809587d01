/*
 * Static helpers that map a bare file name to config/<mod id>/<name> and convert between that file
 * and objects with one shared pretty-printing Gson. read hands back the fallback object itself, so
 * callers pass a fresh default that they may keep and change.
 */
package net.eldabex.musicinterface.client.config;

import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.eldabex.musicinterface.MusicInterface;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Reads and writes the mod's JSON files in the config folder. A missing or unreadable file gives the
 * fallback, and a failed write is logged, so neither stops the game.
 */
@OnlyIn(Dist.CLIENT)
public final class JsonStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private JsonStore() {
    }

    private static Path file(String name) {
        return FMLPaths.CONFIGDIR.get().resolve(MusicInterface.MOD_ID).resolve(name);
    }

    public static <T> T read(String name, Type type, T fallback) {
        Path path = file(name);
        // A missing file returns the fallback without logging; only a parse or I/O failure logs a
        // warning.
        if (!Files.exists(path)) return fallback;
        try (Reader reader = Files.newBufferedReader(path)) {
            T value = GSON.fromJson(reader, type);
            // Gson yields null for an empty file, which also falls back.
            return value == null ? fallback : value;
        } catch (Exception e) {
            MusicInterface.LOGGER.warn("Could not read {}, using defaults: {}", path, e.toString());
            return fallback;
        }
    }

    public static void write(String name, Object value) {
        Path path = file(name);
        try {
            // Creates the mod's config folder on the first write, since read never creates it.
            Files.createDirectories(path.getParent());
            // Replaces the whole file each time with the full serialized value.
            Files.writeString(path, GSON.toJson(value));
        } catch (Exception e) {
            MusicInterface.LOGGER.warn("Could not write {}: {}", path, e.toString());
        }
    }
}
