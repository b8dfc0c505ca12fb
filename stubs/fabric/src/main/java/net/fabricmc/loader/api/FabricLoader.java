// Stand-in for the Fabric loader's FabricLoader (host, not served).
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path configDir;
    private final Map<String, String> modVersions;

    /** The stand-in host makes the loader for its game folder and the mods it loaded (id to version). */
    public FabricLoader(Path gameDir, Map<String, String> modVersions) {
        this.configDir = gameDir.resolve("config");
        this.modVersions = modVersions;
        instance = this;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        try {
            return Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<ModContainer> getModContainer(String id) {
        String version = modVersions.get(id);
        return version == null ? Optional.empty() : Optional.of(() -> () -> () -> version);
    }

    public String getRawGameVersion() {
        return "1.21.11";
    }

    public boolean isModLoaded(String id) {
        return modVersions.containsKey(id);
    }
}
