// Stand-in for Minecraft's TickableSoundInstance (not the game): a sound ticked until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
