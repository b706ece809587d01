// Stand-in for Minecraft's resource manager (not the game). The stack, lowest first: the resources on
// the class path (the mod's own), then every folder pack in <game dir>/resourcepacks/, by name.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final List<Path> packRoots = new ArrayList<>();
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** Host: reads the pack folders again and tells every listener, in registration order. */
    public void reload(Path packDir) throws IOException, URISyntaxException {
        packRoots.clear();
        for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources("assets"))) {
            if ("file".equals(url.getProtocol())) packRoots.add(Path.of(url.toURI()).getParent());
        }
        if (Files.isDirectory(packDir)) {
            try (Stream<Path> packs = Files.list(packDir)) {
                // Zip packs are skipped here, and a folder needs no pack.mcmeta or enabling, while
                // the game loads only the packs selected in its options, zips included, in the
                // chosen order.
                packs.filter(Files::isDirectory).sorted().forEach(packRoots::add);
            }
        }
        for (ResourceManagerReloadListener listener : listeners) {
            listener.onResourceManagerReload(this);
        }
    }

    public List<Resource> getResourceStack(ResourceLocation location) {
        List<Resource> stack = new ArrayList<>();
        for (Path root : packRoots) {
            Path file = root.resolve("assets").resolve(location.getNamespace()).resolve(location.getPath());
            if (Files.isRegularFile(file)) stack.add(new Resource(root.getFileName().toString(), file));
        }
        return stack;
    }

    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = getResourceStack(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }

    public Set<String> getNamespaces() {
        Set<String> namespaces = new TreeSet<>();
        for (Path root : packRoots) {
            try (Stream<Path> dirs = Files.list(root.resolve("assets"))) {
                dirs.filter(Files::isDirectory).forEach(d -> namespaces.add(d.getFileName().toString()));
            } catch (IOException e) {
                if (Files.exists(root.resolve("assets"))) throw new UncheckedIOException(e);
            }
        }
        return namespaces;
    }
}
