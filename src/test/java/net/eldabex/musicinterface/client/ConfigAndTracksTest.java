/*
 * Checks config loading and clamping, how tracks from several packs merge, and the template pack
 * written from the player screen. Each test gets its own temporary game folder through TestGame.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

class ConfigAndTracksTest {
    @TempDir
    Path dir;

    @Test
    void anUnreadableConfigGivesDefaultsAndSanitizeAndSaveClamps() throws Exception {
        MusicInterfaceConfig config = TestGame.start(dir, "{ not json").config();
        // An unparsable file falls back to defaults; the two weights checked here add up to 100.
        assertEquals(75, config.customWeight);
        assertEquals(25, config.vanillaWeight());

        config.historySize = -3;
        config.delayMinSeconds = 50;
        config.delayMaxSeconds = 20;
        config.customWeight = 150;
        config.playerHomeSortMode = "shuffled";
        config.sanitizeAndSave();
        MusicInterfaceConfig saved = MusicInterfaceConfig.load();
        // The expected clamping: a negative history size becomes 0, a max delay below the min is
        // raised to it, a weight of 150 is capped at 100 and an unknown sort mode becomes
        // "default". Loading the file again shows the values were also saved.
        assertEquals(List.of(0, 50, 50, 100, "default"),
                List.of(saved.historySize, saved.delayMinSeconds, saved.delayMaxSeconds, saved.customWeight, saved.playerHomeSortMode));
    }

    @Test
    void aLaterPackReplacesATrackAndAnEntryWithoutSoundIsSkipped() throws Exception {
        TestGame.pack(dir, "zz_remix", """
                {"tracks": [
                  {"id": "broken", "title": "No sound"},
                  {"id": "dawn", "title": "Dawn (remix)", "sound": "musicinterface:music/dawn_remix", "weight": 4},
                  {"id": "noon", "sound": "musicinterface:music/noon"}
                ]}""");
        TestGame game = TestGame.start(dir, null);
        List<TrackData> tracks = game.data().tracks();
        // dawn keeps the first slot although the remix replaced it, and noon is appended after the
        // base tracks. broken has no sound, so it is absent.
        assertEquals(List.of("dawn", "dusk", "rain", "noon"), tracks.stream().map(TrackData::id).toList());
        TrackData dawn = tracks.getFirst();
        // A missing author loads as an empty string, while title, sound and weight come from the
        // remix.
        assertEquals(List.of("Dawn (remix)", "", "musicinterface:music/dawn_remix", 4),
                List.of(dawn.title(), dawn.author(), dawn.sound().toString(), dawn.weight()));
        // With no title given, the id is used as the title.
        assertEquals("noon", game.data().byId("noon").title());
    }

    @Test
    void theTemplateButtonWritesAPackThatKeepsEditsAndLoads() throws Exception {
        TestGame game = TestGame.start(dir, null);
        game.openPlayer();
        // Index 7 is the template button.
        game.click(game.icon(7));
        Path pack = dir.resolve("resourcepacks/musicinterface_template");
        assertTrue(game.mc.player.messages.getLast().contains(pack.toString()));
        assertTrue(Files.isDirectory(pack.resolve("assets/musicinterface/sounds/music")));
        Path tracks = pack.resolve("assets/musicinterface/tracks.json");
        Files.writeString(tracks, Files.readString(tracks).replace("Example Track", "My Song"));
        // Edits the sample and deletes pack.mcmeta, to see which of the two the next click
        // restores.
        Files.delete(pack.resolve("pack.mcmeta"));

        game.click(game.icon(7));
        assertTrue(Files.exists(pack.resolve("pack.mcmeta")));
        game.mc.reloadResourcePacks();
        // The edited title survives the second click and is loaded after a reload.
        assertEquals("My Song", game.data().byId("example_track").title());
    }
}
