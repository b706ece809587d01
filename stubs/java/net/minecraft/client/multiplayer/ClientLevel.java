// Stand-in for Minecraft's ClientLevel (not the game): its presence means a world is loaded.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
