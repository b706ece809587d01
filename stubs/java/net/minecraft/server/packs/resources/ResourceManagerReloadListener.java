// Stand-in for Minecraft's ResourceManagerReloadListener (not the game): told after every resource reload.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
