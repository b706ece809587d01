/*
 * Keeps a most-recent-first list of played tracks, with at most one entry per id and no more than
 * config.historySize entries. push moves a replayed track to the front, and trimToConfig reapplies
 * the size cap without adding anything. list returns a new ArrayList, so changes to it do not
 * alter the stored deque.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MusicHistory {
    private final Deque<TrackData> history = new ArrayDeque<>();
    private final MusicInterfaceConfig config;

    public MusicHistory(MusicInterfaceConfig config) {
        this.config = config;
    }

    public void push(TrackData track) {
        if (track == null) return;

        // Tracks are matched by id alone, so replaying one moves it to the front instead of adding
        // a second entry.
        history.removeIf(t -> t.id().equals(track.id()));
        history.addFirst(track);

        // A negative historySize counts as 0 and empties the history; with a limit of 3, a fourth
        // distinct push drops the oldest entry from the tail.
        while (history.size() > Math.max(0, config.historySize)) {
            history.removeLast();
        }
    }

    public void trimToConfig() {
        while (history.size() > Math.max(0, config.historySize)) {
            history.removeLast();
        }
    }

    public List<TrackData> list() {
        return new ArrayList<>(history);
    }
}
