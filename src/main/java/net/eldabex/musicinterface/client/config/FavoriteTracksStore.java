/*
 * Holds the favorite ids as an ordered list, loaded once when the store is built and saved to disk
 * on every toggle.
 */
package net.eldabex.musicinterface.client.config;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The favorite track ids, newest first, in config/musicinterface/favorites.json. */
@OnlyIn(Dist.CLIENT)
public final class FavoriteTracksStore {
    private static final String FILE = "favorites.json";

    private final List<String> ids = JsonStore.read(FILE, new TypeToken<ArrayList<String>>() {}.getType(), new ArrayList<>());

    public boolean isFavorite(String id) {
        return ids.contains(id);
    }

    /** Removes a favorite, or adds it at the front. */
    public void toggle(String id) {
        // remove returns false when the id was absent, which is the case that adds it; toggling a
        // present id twice therefore moves it to the front.
        if (!ids.remove(id)) {
            ids.addFirst(id);
        }
        JsonStore.write(FILE, ids);
    }

    public List<String> idsByMostRecent() {
        // Returns an unmodifiable copy, so callers cannot change the stored order.
        return List.copyOf(ids);
    }

    /** Changes whenever the ids or their order change. */
    public long snapshotHash() {
        // Widens the int from List.hashCode, which mixes the elements in order, so reordering the
        // ids also changes the value.
        return ids.hashCode();
    }

    public int size() {
        return ids.size();
    }
}
