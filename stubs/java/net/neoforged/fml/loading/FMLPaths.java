// Stand-in for NeoForge's FMLPaths (not NeoForge itself): the config folder, set by the host.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Only the config folder, while NeoForge's has more.
     */
    CONFIGDIR;

    private Path path;

    public static void loadAbsolutePaths(Path gameDir) {
        CONFIGDIR.path = gameDir.resolve("config").toAbsolutePath().normalize();
    }

    public Path get() {
        return path;
    }
}
