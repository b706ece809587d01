/*
 * Creates or refreshes a folder resource pack in the game's resource-pack directory, holding a
 * sample tracks.json and sounds.json for one example track. The tracks.json entry's sound id names
 * the sounds.json event music/example_track in the musicinterface namespace. That event's streamed
 * entry points at the .ogg file the user adds. The caller gets back the pack folder path.
 */
package net.eldabex.musicinterface.client.pack;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Writes the folder pack musicinterface_template into the resource-pack folder. pack.mcmeta is
 * rewritten on every call; the example files are written only where missing, so edits stay.
 */
@OnlyIn(Dist.CLIENT)
public final class TemplatePackGenerator {
    private static final String PACK_NAME = "musicinterface_template";
    private static final String PACK_MCMETA = """
            {
              "pack": {
                "pack_format": 34,
                "description": "Music Interface tracks"
              }
            }
            """;
    /**
     * Sample entry in the shape the tracks tests load: an id, display text, the sound event and a
     * weight.
     */
    private static final String TRACKS_JSON = """
            {
              "tracks": [
                {
                  "id": "example_track",
                  "title": "Example Track",
                  "author": "Your Name",
                  "album": "Your Album",
                  "sound": "musicinterface:music/example_track",
                  "duration": "3:00",
                  "weight": 1
                }
              ]
            }
            """;
    private static final String SOUNDS_JSON = """
            {
              "music/example_track": {
                "sounds": [
                  { "name": "musicinterface:music/example_track", "stream": true }
                ]
              }
            }
            """;

    private TemplatePackGenerator() {
    }

    public static Path generateOrUpdateTemplatePack() throws IOException {
        Path pack = Minecraft.getInstance().getResourcePackDirectory().resolve(PACK_NAME);
        Path assets = pack.resolve("assets/musicinterface");
        // The .ogg files go in sounds/music/, named as the sound entries say.
        Files.createDirectories(assets.resolve("sounds/music"));
        // Written every time, so a deleted or edited pack.mcmeta comes back on the next call.
        Files.writeString(pack.resolve("pack.mcmeta"), PACK_MCMETA);
        writeIfMissing(assets.resolve("tracks.json"), TRACKS_JSON);
        writeIfMissing(assets.resolve("sounds.json"), SOUNDS_JSON);
        return pack;
    }

    private static void writeIfMissing(Path file, String content) throws IOException {
        // An existing file is left as it is, whatever it holds; only a missing file gets the
        // sample.
        if (!Files.exists(file)) {
            Files.writeString(file, content);
        }
    }
}
