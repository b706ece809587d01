// Stand-in for NeoForge's FMLPaths (not NeoForge itself): the game and config folders, set by the host.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path path;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths p : values()) {
            p.path = gameDir.resolve(p.relative).toAbsolutePath().normalize();
        }
    }

    public Path get() {
        return path;
    }
}
