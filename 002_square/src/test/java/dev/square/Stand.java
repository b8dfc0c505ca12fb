package dev.square;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.standin.StandInServer;

// Test helper: the files under plugins/Sentry before a boot, the booted server, and lines to look for.
final class Stand {
    static File folder;
    static StandInServer server;

    /** Boots in dir after write(edits). */
    static void boot(File dir, Object... edits) throws Exception {
        folder = dir;
        write(edits);
        server = StandInServer.boot(dir);
    }

    /** "name.yml" picks a file (as it is, else the bundled default), then path, value pairs are set in it. */
    static void write(Object... edits) throws IOException {
        YamlConfiguration yml = null;
        File file = null;
        for (int i = 0; i < edits.length; i++) {
            if (edits[i] instanceof String name && name.endsWith(".yml")) {
                if (file != null) yml.save(file);
                file = file(name);
                InputStream bundled = Stand.class.getResourceAsStream("/" + name);
                yml = file.exists() || bundled == null ? YamlConfiguration.loadConfiguration(file)
                        : YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8));
            } else yml.set((String) edits[i], edits[++i]);
        }
        if (file != null) yml.save(file);
    }

    static File file(String name) {
        return new File(folder, "plugins/Sentry/" + (List.of("config.yml", "integrations.yml", "plugin-data.yml").contains(name) ? "" : "modules/") + name);
    }

    static YamlConfiguration read(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** A player joins from 127.0.0.1 a second after the last join (the anti-bot's limits start again). */
    static Player join(String name, boolean op) {
        server.tick(20);
        return server.join(name, "127.0.0.1", op);
    }

    static void seen(List<String> lines, String part) {
        assertTrue(lines.stream().anyMatch(l -> l.contains(part)), () -> "'" + part + "' not in " + lines);
    }

    static void unseen(List<String> lines, String part) {
        assertTrue(lines.stream().noneMatch(l -> l.contains(part)), () -> "'" + part + "' in " + lines);
    }
}
