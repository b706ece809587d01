/*
 * Keeps the user's playlists in memory, loaded once through JsonStore when the manager is built.
 * The whole list is written back after each change that actually alters it. Ids are random UUID
 * strings, and addTrack keeps each track id at most once per playlist.
 */
package net.eldabex.musicinterface.client.playlist;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.reflect.TypeToken;

import net.eldabex.musicinterface.client.config.JsonStore;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** The playlists in creation order, in config/musicinterface/playlists.json. Every change is saved at once. */
@OnlyIn(Dist.CLIENT)
public final class PlaylistManager {
    private static final String FILE = "playlists.json";

    private final List<Playlist> playlists = JsonStore.read(FILE, new TypeToken<ArrayList<Playlist>>() {}.getType(), new ArrayList<>());

    public List<Playlist> all() {
        // A snapshot that can't be used to add or remove playlists, though the Playlist objects in
        // it are the live ones.
        return List.copyOf(playlists);
    }

    public Playlist byId(String id) {
        for (Playlist playlist : playlists) {
            if (playlist.id.equals(id)) return playlist;
        }
        return null;
    }

    /** A blank name creates nothing and gives null. */
    public Playlist create(String name) {
        if (name == null || name.isBlank()) return null;
        Playlist playlist = new Playlist(UUID.randomUUID().toString(), name.trim());
        playlists.add(playlist);
        save();
        return playlist;
    }

    public void delete(String id) {
        if (playlists.removeIf(p -> p.id.equals(id))) save();
    }

    public void addTrack(String playlistId, String trackId) {
        Playlist playlist = byId(playlistId);
        if (playlist != null && !playlist.trackIds.contains(trackId)) {
            playlist.trackIds.add(trackId);
            save();
        }
    }

    public void removeTrack(String playlistId, String trackId) {
        Playlist playlist = byId(playlistId);
        // List.remove(Object) drops the first match and reports whether anything changed, so an
        // absent id saves nothing.
        if (playlist != null && playlist.trackIds.remove(trackId)) save();
    }

    private void save() {
        JsonStore.write(FILE, playlists);
    }
}
