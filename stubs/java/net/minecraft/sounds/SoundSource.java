// Stand-in for Minecraft's SoundSource (not the game): the volume channel of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two of the game's channels.
     */
    MASTER, MUSIC
}
