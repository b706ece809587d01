/*
 * Keeps the set of switched-off track ids in memory, loaded once when the store is built, and
 * rewrites the file only when a call really changes the set.
 */
package net.eldabex.musicinterface.client.config;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.reflect.TypeToken;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The ids of the tracks switched off, in config/musicinterface/disabled_tracks.json. */
@OnlyIn(Dist.CLIENT)
public final class DisabledTracksStore {
    private static final String FILE = "disabled_tracks.json";

    /**
     * LinkedHashSet keeps the ids in insertion order in the written file; a missing or unreadable
     * file starts empty.
     */
    private final Set<String> ids = JsonStore.read(FILE, new TypeToken<LinkedHashSet<String>>() {}.getType(), new LinkedHashSet<>());

    public boolean isDisabled(String id) {
        return ids.contains(id);
    }

    public void setDisabled(String id, boolean disabled) {
        // add and remove report whether the set changed, so repeating the current state writes
        // nothing.
        boolean changed = disabled ? ids.add(id) : ids.remove(id);
        if (changed) JsonStore.write(FILE, ids);
    }
}
