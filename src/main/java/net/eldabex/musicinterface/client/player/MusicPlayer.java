/*
 * Plays custom tracks through the game's sound manager, one current FadingTrackSoundInstance at a
 * time. Starting a track or stopping moves the current instance into a retiring list where it
 * fades out, so a new track crossfades over the old one. tick drops retiring instances that have
 * ended and clears the current track once its instance ends. isPlaying and the play and stop calls
 * run tick first so they act on up-to-date state.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;
import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MusicPlayer {
    private static final int STOP_FADE_OUT_MS = 700;
    /**
     * An instance younger than this counts as active even while the sound manager does not report
     * it, so tick does not throw away a track that was only just started.
     */
    private static final long INSTANCE_START_GRACE_MS = 1500L;

    private final Minecraft mc = Minecraft.getInstance();
    private final MusicInterfaceConfig config;

    private FadingTrackSoundInstance currentInstance;
    /**
     * Fading-out instances that may still be audible; isPlaying stays true while any of them
     * remains.
     */
    private final List<FadingTrackSoundInstance> retiringInstances = new ArrayList<>();

    private TrackData currentTrack;
    private long startedAtMs;

    public MusicPlayer(MusicInterfaceConfig config) {
        this.config = config;
    }

    public TrackData currentTrack() {
        return currentTrack;
    }

    public boolean isPlaying() {
        tick();
        return isInstanceActive(currentInstance) || !retiringInstances.isEmpty();
    }

    public long startedAtMs() {
        return startedAtMs;
    }

    public void playNow(TrackData track) {
        Objects.requireNonNull(track);
        tick();
        // The same crossfade length is used for the old track's fade-out and the new track's
        // fade-in.
        moveCurrentToRetiring(switchFadeMs());

        this.currentTrack = track;
        this.startedAtMs = System.currentTimeMillis();
        this.currentInstance = new FadingTrackSoundInstance(track.sound(), SoundSource.MUSIC, switchFadeMs());

        mc.getSoundManager().play(this.currentInstance);
        MusicInterface.LOGGER.debug("Playing custom track '{}' ({})", track.id(), track.sound());
    }

    public void stop() {
        tick();
        moveCurrentToRetiring(STOP_FADE_OUT_MS);
        this.currentTrack = null;
        this.startedAtMs = 0L;
    }

    public void tick() {
        if (currentInstance != null && !isInstanceActive(currentInstance)) {
            currentInstance = null;
            currentTrack = null;
            startedAtMs = 0L;
        }

        Iterator<FadingTrackSoundInstance> it = retiringInstances.iterator();
        while (it.hasNext()) {
            FadingTrackSoundInstance instance = it.next();
            if (!isInstanceActive(instance)) {
                it.remove();
            }
        }
    }

    private int switchFadeMs() {
        // Example: crossfadeSeconds 2 gives 2000 ms; a negative setting gives 0, which the sound
        // instance raises to 1 ms.
        return Math.max(0, config.crossfadeSeconds * 1000);
    }

    private void moveCurrentToRetiring(int fadeOutMs) {
        if (currentInstance == null) {
            return;
        }

        try {
            currentInstance.fadeOutAndStop(fadeOutMs);
            retiringInstances.add(currentInstance);
        } catch (Throwable ignored) {
            // fallback: nuke the music channel if an individual fade operation fails.
            mc.getSoundManager().stop(null, SoundSource.MUSIC);
        } finally {
            // Runs on both paths, so an instance that failed to fade is never treated as current
            // again.
            currentInstance = null;
        }
    }

    private boolean isInstanceActive(FadingTrackSoundInstance instance) {
        if (instance == null) {
            return false;
        }

        try {
            // A stopped instance is inactive even inside the start grace period.
            if (instance.isStopped()) {
                return false;
            }
            if (mc.getSoundManager().isActive(instance)) {
                return true;
            }
            return instance.ageMs() < INSTANCE_START_GRACE_MS;
        } catch (Throwable ignored) {
            // Any failure while querying counts as inactive, so tick prunes the instance.
            return false;
        }
    }
}
