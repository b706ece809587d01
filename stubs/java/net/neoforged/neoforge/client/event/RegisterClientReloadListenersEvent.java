// Stand-in for NeoForge's RegisterClientReloadListenersEvent (not NeoForge itself).
package net.neoforged.neoforge.client.event;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final ResourceManager manager;

    public RegisterClientReloadListenersEvent(ResourceManager manager) {
        this.manager = manager;
    }

    /**
     * Takes only this listener kind, while NeoForge's takes any preparable reload listener.
     */
    public void registerReloadListener(ResourceManagerReloadListener listener) {
        manager.registerReloadListener(listener);
    }
}
