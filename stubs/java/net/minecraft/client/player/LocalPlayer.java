// Stand-in for Minecraft's LocalPlayer (not the game): the messages shown to the player are printed.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    /** Host: every message shown, oldest first. */
    public final List<String> messages = new ArrayList<>();

    public void displayClientMessage(Component message, boolean actionBar) {
        // Action-bar text is recorded like chat, unlike the game.
        messages.add(message.getString());
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
