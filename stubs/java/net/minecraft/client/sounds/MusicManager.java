// Stand-in for Minecraft's MusicManager (not the game): the game's own music starts after a pause of
// 5 s whenever none plays, and plays until stopped.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class MusicManager {
    public static final ResourceLocation GAME_MUSIC = ResourceLocation.withDefaultNamespace("music.game");
    private static final int SONG_DELAY_TICKS = 100;

    private final Minecraft minecraft;
    private SoundInstance current;
    private int nextSongDelay = SONG_DELAY_TICKS;

    public MusicManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Unlike the game's, it never replaces a playing track when the situation's music changes, and
     * always waits for the track to end.
     */
    public void tick() {
        if (current != null && !minecraft.getSoundManager().isActive(current)) {
            current = null;
            nextSongDelay = SONG_DELAY_TICKS;
        }
        if (current == null && --nextSongDelay <= 0) {
            current = new AbstractSoundInstance(SoundEvent.createVariableRangeEvent(GAME_MUSIC), SoundSource.MUSIC, SoundInstance.createUnseededRandom()) {
            };
            minecraft.getSoundManager().play(current);
        }
    }

    public void stopPlaying() {
        if (current != null) {
            minecraft.getSoundManager().stop(current);
            current = null;
        }
        nextSongDelay = SONG_DELAY_TICKS;
    }
}
