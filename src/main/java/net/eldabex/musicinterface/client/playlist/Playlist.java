/*
 * A mutable holder for one playlist: its id, its display name and its ordered track ids, which
 * start empty.
 */
package net.eldabex.musicinterface.client.playlist;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class Playlist {
    public String id;
    public String name;
    public List<String> trackIds = new ArrayList<>();

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
