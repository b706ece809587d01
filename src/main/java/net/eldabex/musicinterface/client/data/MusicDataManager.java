/*
 * Rebuilds the track map from every pack's tracks file on each resource reload and swaps it in
 * whole, so readers see either the old map or the new one. Stored tracks carry enabled set to
 * true. byId and tracks copy each record with the enabled flag read from the disabled store at
 * call time, so switching a track off shows without a reload.
 */
package net.eldabex.musicinterface.client.data;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Reads musicinterface:tracks.json from every pack, lowest first. An entry needs an id and a sound;
 * a later pack replaces an entry of the same id, which keeps the place where it first appeared.
 */
@OnlyIn(Dist.CLIENT)
public final class MusicDataManager implements ResourceManagerReloadListener {
    private static final ResourceLocation TRACKS_FILE = ResourceLocation.fromNamespaceAndPath(MusicInterface.MOD_ID, "tracks.json");

    private final DisabledTracksStore disabled;
    /**
     * Empty until the first reload; it is replaced, never modified, so the reference swap is the
     * only update.
     */
    private Map<String, TrackData> tracks = Map.of();

    public MusicDataManager(DisabledTracksStore disabled) {
        this.disabled = disabled;
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Map<String, TrackData> loaded = new LinkedHashMap<>();
        // getResourceStack gives the file from each pack that has it, lowest priority first, so
        // later puts override earlier ones.
        for (Resource resource : manager.getResourceStack(TRACKS_FILE)) {
            try (Reader reader = resource.openAsReader()) {
                // A file whose root is not an object or that lacks a tracks array throws here, and
                // the whole file is skipped while entries from other packs are kept.
                for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("tracks")) {
                    // A bad entry is skipped on its own; the entries before and after it in the
                    // same file still load.
                    try {
                        TrackData track = parse(element.getAsJsonObject());
                        loaded.put(track.id(), track);
                    } catch (RuntimeException e) {
                        MusicInterface.LOGGER.warn("Skipping a track of pack {}: {} ({})", resource.sourcePackId(), element, e.getMessage());
                    }
                }
            } catch (Exception e) {
                MusicInterface.LOGGER.warn("Could not read {} of pack {}: {}", TRACKS_FILE, resource.sourcePackId(), e.toString());
            }
        }
        // Assigned only after every pack has been read, so a half-built map is never visible.
        tracks = loaded;
        MusicInterface.LOGGER.info("Loaded {} tracks: {}", loaded.size(), loaded.keySet());
    }

    private static TrackData parse(JsonObject json) {
        String id = string(json, "id", null);
        String sound = string(json, "sound", null);
        if (id == null || id.isBlank() || sound == null) {
            throw new IllegalArgumentException("an id and a sound are required");
        }
        String cover = string(json, "cover", null);
        // Defaults: the title falls back to the id, author, album and duration to empty, cover to
        // null and weight to 1; for example {"id":"a","sound":"x:y"} gives title a and weight 1.
        return new TrackData(id, string(json, "title", id), string(json, "author", ""), string(json, "album", ""),
                ResourceLocation.parse(sound), cover == null ? null : ResourceLocation.parse(cover),
                string(json, "duration", ""), true, json.has("weight") ? json.get("weight").getAsInt() : 1);
    }

    private static String string(JsonObject json, String key, String fallback) {
        // A JSON null counts as absent, while an object value makes getAsString throw and skips
        // the entry.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : fallback;
    }

    /** The track with its enabled flag from the disabled store, or null. */
    public TrackData byId(String id) {
        TrackData track = tracks.get(id);
        // A fresh copy is built on every call, so the enabled flag is current at the time of the
        // call.
        return track == null ? null : withEnabledState(track);
    }

    public List<TrackData> tracks() {
        // Keeps pack order and includes disabled tracks, with enabled set to false.
        List<TrackData> out = new ArrayList<>(tracks.size());
        for (TrackData track : tracks.values()) {
            out.add(withEnabledState(track));
        }
        return out;
    }

    private TrackData withEnabledState(TrackData t) {
        return new TrackData(t.id(), t.title(), t.author(), t.album(), t.sound(), t.cover(), t.duration(),
                !disabled.isDisabled(t.id()), t.weight());
    }
}
