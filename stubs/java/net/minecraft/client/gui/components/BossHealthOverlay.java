// Stand-in for Minecraft's BossHealthOverlay (not the game): whether a shown boss asks for boss music,
// which the host sets as a server would.
package net.minecraft.client.gui.components;

public class BossHealthOverlay {
    private boolean bossMusic;

    public boolean shouldPlayMusic() {
        return bossMusic;
    }

    public void setBossMusic(boolean bossMusic) {
        this.bossMusic = bossMusic;
    }
}
