/*
 * Decides when and what custom music plays, driving MusicPlayer from a per-tick loop. tick handles
 * entering and leaving a world, silences the vanilla music manager as configured, and waits until
 * the time held in nextStartAtMs. It then picks a track from the active source (a playlist or the
 * favorites set, tracked by activePlaylistId with a queue and index) or by weighted random choice
 * among enabled tracks. The public play methods choose a source and start a track at once through
 * startTrack, which also records history and may show a toast. The manualStop, ingameStop and
 * suspended flags each hold back autoplay in tick.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.eldabex.musicinterface.client.toast.NowPlayingToast;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MusicScheduler {
    /**
     * Stored in activePlaylistId to mark favorites as the source; activePlaylistId() maps it to
     * null, and callers ask activeFavorites instead.
     */
    private static final String FAVORITES_SOURCE_ID = "__favorites__";

    private final Minecraft mc = Minecraft.getInstance();
    private final Random random = new Random();

    private final MusicPlayer player;
    private final MusicDataManager data;
    private final MusicInterfaceConfig config;
    private final MusicHistory history;
    private final PlaylistManager playlists;
    private final FavoriteTracksStore favorites;

    /**
     * Blocks autoplay only while in a world, and tick clears it once no world is loaded.
     */
    private boolean ingameStop = false;
    private boolean suspended = false;
    /**
     * Set only by stopAndDisableAutoplay and cleared by every play and skip method; while true,
     * tick starts nothing.
     */
    private boolean manualStop = false;
    /**
     * 0 means no start time is scheduled, and tick draws a fresh random delay when it finds 0. The
     * play methods reset it to 0 so that the wait is measured from the end of the track they
     * start.
     */
    private long nextStartAtMs = 0L;
    private boolean appliedWorldJoinSilence = false;
    private boolean wasInWorld = false;

    private String activePlaylistId = null;
    private boolean activePlaylistShuffle = false;
    private final List<String> activePlaylistQueue = new ArrayList<>();
    /**
     * Starts at -1 because the pick methods advance the index before reading it.
     */
    private int activePlaylistIndex = -1;

    public MusicScheduler(MusicPlayer player, MusicDataManager data, MusicInterfaceConfig config, MusicHistory history, PlaylistManager playlists, FavoriteTracksStore favorites) {
        this.player = player;
        this.data = data;
        this.config = config;
        this.history = history;
        this.playlists = playlists;
        this.favorites = favorites;
    }

    public boolean ingameStop() {
        return ingameStop;
    }

    public void setIngameStop(boolean value) {
        this.ingameStop = value;
        // Passing true also stops the current track; passing false only clears the flag.
        if (value) player.stop();
    }

    public void setSuspended(boolean value) {
        this.suspended = value;
    }

    public boolean isManualStop() {
        return manualStop;
    }

    public String activePlaylistId() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId) ? null : activePlaylistId;
    }

    public boolean activePlaylistShuffle() {
        return activePlaylistShuffle;
    }

    public boolean activeFavorites() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId);
    }

    public void clearPlaylistSource() {
        this.activePlaylistId = null;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;
        this.activePlaylistShuffle = false;
    }

    public void playPlaylistNow(String playlistId, boolean shuffle) {
        Playlist playlist = playlists.byId(playlistId);
        if (playlist == null) return;
        this.activePlaylistId = playlist.id;
        this.activePlaylistShuffle = shuffle;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;
        this.manualStop = false;
        // Clears an in-game stop so an explicitly chosen playlist plays at once.
        setIngameStop(false);
        TrackData next = pickFromActiveSource();
        if (next != null) {
            startTrack(next, true);
            nextStartAtMs = 0L;
        }
    }

    public void playFavoritesNow(List<String> orderedTrackIds, boolean shuffle) {
        activateCollection(FAVORITES_SOURCE_ID, orderedTrackIds, shuffle);
    }

    public void stopAndDisableAutoplay() {
        manualStop = true;
        player.stop();
        nextStartAtMs = 0L;
    }

    public void playRandomNow() {
        clearPlaylistSource();
        manualStop = false;
        setIngameStop(false);
        TrackData pick = pickRandomEnabled();
        if (pick != null) {
            startTrack(pick, true);
            nextStartAtMs = 0L;
        }
    }

    public void skipNow() {
        manualStop = false;
        setIngameStop(false);
        // Skipping continues the active playlist or favorites when one is set; otherwise it picks
        // at random.
        TrackData pick = activePlaylistId != null ? pickFromActiveSource() : pickRandomEnabled();
        if (pick != null) {
            startTrack(pick, true);
            nextStartAtMs = 0L;
        }
    }

    public void playCustom(TrackData track) {
        if (track == null) return;
        clearPlaylistSource();
        manualStop = false;
        startTrack(track, true);
        nextStartAtMs = 0L;
    }

    public void tick() {
        player.tick();

        // Tracking the previous tick's state resets appliedWorldJoinSilence both on leaving a
        // world and on entering one, so each world join gets its own silence.
        boolean inWorld = mc.level != null;
        if (!inWorld) {
            if (ingameStop) ingameStop = false;
            appliedWorldJoinSilence = false;
        } else if (!wasInWorld) {
            appliedWorldJoinSilence = false;
        }
        wasInWorld = inWorld;

        // While the game is paused and custom music is playing, the sound manager is resumed so
        // the music keeps going.
        if (mc.isPaused() && player.isPlaying()) {
            try {
                mc.getSoundManager().resume();
            } catch (Throwable ignored) {
            }
        }

        if (inWorld) {
            if (!config.vanillaMusicEnabled) {
                try {
                    mc.getMusicManager().stopPlaying();
                } catch (Throwable ignored) {
                }
            }
        } else if (!config.allowMenuMusic) {
            try {
                mc.getMusicManager().stopPlaying();
            } catch (Throwable ignored) {
            }
        }

        // The first tick in a world only schedules the start, worldJoinSilenceSeconds ahead,
        // replacing any earlier time. Example: 5 seconds puts the start 5000 ms out.
        if (inWorld && !appliedWorldJoinSilence) {
            appliedWorldJoinSilence = true;
            this.nextStartAtMs = System.currentTimeMillis() + (config.worldJoinSilenceSeconds * 1000L);
            MusicInterface.LOGGER.debug("World join silence applied: {}s", config.worldJoinSilenceSeconds);
            return;
        }

        // The vanilla music manager is stopped on every tick while a custom track plays, so the
        // two never overlap.
        if (player.isPlaying()) {
            try {
                mc.getMusicManager().stopPlaying();
            } catch (Throwable ignored) {
            }
        }

        if (suspended) return;
        if (inWorld && ingameStop) return;
        if (manualStop) return;

        // While custom music is off, the delay is redrawn on every tick, so turning it back on
        // does not find a start time that has already passed.
        if (!config.customMusicEnabled) {
            if (player.isPlaying()) {
                player.stop();
            }
            nextStartAtMs = System.currentTimeMillis() + randomDelayMs();
            return;
        }

        if (player.isPlaying()) return;

        long now = System.currentTimeMillis();
        // After a track ends, nextStartAtMs is 0, and the gap before the next track is drawn here.
        if (nextStartAtMs == 0L) {
            nextStartAtMs = now + randomDelayMs();
        }
        if (now < nextStartAtMs) return;

        boolean vanillaEnabledHere = inWorld ? config.vanillaMusicEnabled : config.allowMenuMusic;
        if (vanillaEnabledHere) {
            int customWeight = config.customWeight;
            int vanillaWeight = config.vanillaWeight();
            // Example: customWeight 3 and vanillaWeight 1 give a roll of 0–3, and only 3 skips
            // custom music for one delay. If both weights are 0, Math.max keeps the bound at 1,
            // the roll is 0, and custom music is always skipped.
            int roll = random.nextInt(Math.max(1, customWeight + vanillaWeight));
            if (roll >= customWeight) {
                nextStartAtMs = now + randomDelayMs();
                return;
            }
        }

        TrackData pick = activePlaylistId != null ? pickFromActiveSource() : pickRandomEnabled();
        if (pick != null) {
            startTrack(pick, true);
        }
        // When nothing could be picked, it retries after another random delay; after a start, 0
        // makes the next delay count from the end of the track.
        nextStartAtMs = pick != null ? 0L : now + randomDelayMs();
    }

    private void activateCollection(String sourceId, List<String> orderedTrackIds, boolean shuffle) {
        this.activePlaylistId = sourceId;
        this.activePlaylistShuffle = shuffle;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;

        // Drops null, blank, unknown and repeated ids while keeping the order in which ids first
        // appear.
        for (String trackId : orderedTrackIds) {
            if (trackId != null && !trackId.isBlank() && data.byId(trackId) != null && !activePlaylistQueue.contains(trackId)) {
                activePlaylistQueue.add(trackId);
            }
        }

        this.manualStop = false;
        setIngameStop(false);
        TrackData next = pickFromActiveSource();
        if (next != null) {
            startTrack(next, true);
            nextStartAtMs = 0L;
        }
    }

    private void startTrack(TrackData track, boolean pushHistory) {
        try {
            mc.getMusicManager().stopPlaying();
        } catch (Throwable ignored) {
        }
        player.playNow(track);
        if (pushHistory) {
            history.push(track);
        }
        if (config.toastEnabled) {
            mc.getToasts().addToast(new NowPlayingToast(track, config));
        }
    }

    private TrackData pickFromActiveSource() {
        if (activePlaylistId == null) return null;
        if (FAVORITES_SOURCE_ID.equals(activePlaylistId)) {
            return pickFromFavorites();
        }
        return pickFromPlaylist();
    }

    private TrackData pickFromFavorites() {
        List<String> validIds = new ArrayList<>();
        for (String id : activePlaylistQueue) {
            // Favorites are checked again on each pick, so a track that is no longer a favorite
            // drops out. If none remain, the source is cleared and later picks fall back to
            // random.
            if (favorites.isFavorite(id) && data.byId(id) != null) {
                validIds.add(id);
            }
        }
        if (validIds.isEmpty()) {
            clearPlaylistSource();
            return null;
        }
        return pickFromOrderedIds(validIds);
    }

    private TrackData pickFromPlaylist() {
        Playlist playlist = playlists.byId(activePlaylistId);
        // A deleted playlist clears the source. A playlist with no known tracks returns null but
        // stays active, so tick retries it after a delay.
        if (playlist == null) {
            clearPlaylistSource();
            return null;
        }
        List<String> validIds = new ArrayList<>();
        for (String id : playlist.trackIds) {
            if (data.byId(id) != null) {
                validIds.add(id);
            }
        }
        if (validIds.isEmpty()) return null;
        if (activePlaylistShuffle) {
            // The queue is reshuffled when it is empty, when its last entry has been played, or
            // when the set of valid ids has changed. Example: with 3 tracks and the index at 2, a
            // new order is drawn and the index restarts at 0, so each track plays once per round.
            if (activePlaylistQueue.isEmpty() || activePlaylistIndex >= activePlaylistQueue.size() - 1 || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }
            activePlaylistIndex++;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) return null;
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }
        // In order mode, the queue is resynced and restarts at the first track whenever the
        // playlist's valid ids or their order differ. The modulo then wraps, so with 3 tracks an
        // index of 2 becomes 0.
        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = -1;
        }
        activePlaylistIndex = (activePlaylistIndex + 1) % activePlaylistQueue.size();
        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    /**
     * Same shuffle and wrap rules as pickFromPlaylist, applied to an already filtered id list.
     */
    private TrackData pickFromOrderedIds(List<String> validIds) {
        if (activePlaylistShuffle) {
            if (activePlaylistQueue.isEmpty() || activePlaylistIndex >= activePlaylistQueue.size() - 1 || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }
            activePlaylistIndex++;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) return null;
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }

        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = -1;
        }
        activePlaylistIndex = (activePlaylistIndex + 1) % activePlaylistQueue.size();
        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    private long randomDelayMs() {
        int min = Math.max(0, config.delayMinSeconds);
        int max = Math.max(min, config.delayMaxSeconds);
        // Example: min 10 and max 30 give 10 + nextInt(21), so 10 to 30 seconds inclusive. A max
        // below min is raised to min, and multiplying by 1000L keeps the result a long.
        int delaySeconds = max == min ? min : min + random.nextInt((max - min) + 1);
        return delaySeconds * 1000L;
    }

    private TrackData pickRandomEnabled() {
        List<TrackData> enabled = new ArrayList<>();
        for (TrackData t : data.tracks()) {
            if (t.enabled()) enabled.add(t);
        }
        if (enabled.isEmpty()) return null;
        int total = 0;
        for (TrackData t : enabled) {
            // Weights below 1 count as 1. Example: weights 2, 0 and 3 become 2, 1 and 3 for a
            // total of 6, so rolls 0–1 pick the first track, 2 the second and 3–5 the third.
            total += Math.max(1, t.weight());
        }
        int roll = random.nextInt(Math.max(1, total));
        int acc = 0;
        for (TrackData t : enabled) {
            acc += Math.max(1, t.weight());
            if (roll < acc) return t;
        }
        return enabled.getFirst();
    }

    public void resumeScheduler() {
        if (suspended) return;
        // Keeps a start time that is still ahead and replaces a missing or past one with a fresh
        // delay; nothing changes while suspended.
        if (nextStartAtMs == 0L || nextStartAtMs < System.currentTimeMillis()) {
            nextStartAtMs = System.currentTimeMillis() + randomDelayMs();
        }
    }

    public void onConfigChanged() {
        long now = System.currentTimeMillis();

        if (!config.customMusicEnabled) {
            if (player.isPlaying()) {
                player.stop();
            }
            // 0 makes tick draw a new delay once custom music is turned back on.
            nextStartAtMs = 0L;
            return;
        }

        // Reschedule the next start unless playback is currently held back. While a track plays,
        // the delay is drawn when it ends.
        if (!manualStop && !suspended) {
            // While an in-game stop holds, the schedule is left as it is.
            if (mc.level != null && ingameStop) {
                return;
            }
            nextStartAtMs = player.isPlaying() ? 0L : now + randomDelayMs();
        }
    }
}
