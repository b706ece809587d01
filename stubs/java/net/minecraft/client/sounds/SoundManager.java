// Stand-in for Minecraft's SoundManager (not the game). There is no audio device: a sound plays until
// it is stopped. Tickable sounds are ticked every client tick, unless paused, and dropped once stopped.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private boolean paused;

    public void play(SoundInstance sound) {
        // A silent sound starts only when it says it may.
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        // Any id starts here, even one that no sounds.json defines, while the game skips such
        // sounds with a warning.
        active.add(sound);
        System.out.println("[sound] started " + sound.getLocation() + " (" + sound.getSource() + ")");
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound);
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    /** A null id or source matches every sound. */
    public void stop(ResourceLocation id, SoundSource source) {
        active.removeIf(s -> (id == null || id.equals(s.getLocation())) && (source == null || source == s.getSource()));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void tick() {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) active.remove(sound);
            }
        }
    }

    /** Host: the sounds playing now, oldest first. */
    public List<SoundInstance> activeSounds() {
        return List.copyOf(active);
    }
}
