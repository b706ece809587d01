/*
 * Plain public fields that the settings screen edits in place and the rest of the client reads
 * directly. load starts from a new default instance and lets Gson overwrite whatever the file
 * holds. Values read from the file are only range-checked when sanitizeAndSave runs.
 */
package net.eldabex.musicinterface.client.config;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The settings in config/musicinterface/config.json. Fields missing from the file keep their defaults. */
@OnlyIn(Dist.CLIENT)
public final class MusicInterfaceConfig {
    private static final String FILE = "config.json";

    public boolean customMusicEnabled = true;
    public boolean vanillaMusicEnabled = true;
    public boolean allowMenuMusic = true;
    public boolean toastEnabled = true;
    public boolean hideDisabledTracks = false;
    public boolean playerListMode = false;
    public int crossfadeSeconds = 3;
    public int historySize = 20;
    public int worldJoinSilenceSeconds = 10;
    public int delayMinSeconds = 30;
    public int delayMaxSeconds = 60;
    /** The custom share of autoplay starts, in percent. */
    public int customWeight = 75;
    public String playerHomeSortMode = "default";
    public String playerFavoritesSortMode = "recent";

    public static MusicInterfaceConfig load() {
        return JsonStore.read(FILE, MusicInterfaceConfig.class, new MusicInterfaceConfig());
    }

    public int vanillaWeight() {
        // After sanitizing, this and customWeight always add up to 100, for example 75 gives 25.
        return 100 - customWeight;
    }

    /**
     * Negative numbers become 0, the max delay is raised to the min, the custom share is kept in
     * 0..100 and an unknown sort mode goes back to its default. Then the file is written.
     */
    public void sanitizeAndSave() {
        crossfadeSeconds = Math.max(0, crossfadeSeconds);
        historySize = Math.max(0, historySize);
        worldJoinSilenceSeconds = Math.max(0, worldJoinSilenceSeconds);
        delayMinSeconds = Math.max(0, delayMinSeconds);
        // Uses the min already clamped on the line above, so a min of 40 with a max of 20 saves
        // both as 40, and a min of -5 first becomes 0.
        delayMaxSeconds = Math.max(delayMinSeconds, delayMaxSeconds);
        // Clamps both ends, so 150 becomes 100 and -5 becomes 0.
        customWeight = Math.max(0, Math.min(100, customWeight));
        // Only the exact lowercase strings pass; a null mode read from the file also fails both
        // equals checks and resets.
        if (!"default".equals(playerHomeSortMode) && !"alphabetical".equals(playerHomeSortMode)) {
            playerHomeSortMode = "default";
        }
        if (!"recent".equals(playerFavoritesSortMode) && !"alphabetical".equals(playerFavoritesSortMode)) {
            playerFavoritesSortMode = "recent";
        }
        // The sanitized values are what gets written, so out-of-range input that passes through
        // here never reaches the file.
        JsonStore.write(FILE, this);
    }
}
