package dev.square;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.config.ConfigFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.standin.StandInServer;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

// Test helper: the files under config/sentry before a boot, the booted server, its log, and lines to look for.
final class Stand {
    static File folder;
    static StandInServer server;
    /** The log lines (colours stripped) since the boot. */
    static final List<String> log = new CopyOnWriteArrayList<>();

    /** Boots in dir after write(edits), keeping the log. */
    static void boot(Path dir, Object... edits) throws Exception {
        folder = dir.resolve("config/sentry").toFile();
        write(edits);
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public synchronized void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                for (int i = off; i < off + len; i++) {
                    if (b[i] != '\n') line.write(b[i]);
                    else {
                        log.add(line.toString(StandardCharsets.UTF_8).replaceAll("\u001B\\[[0-9;]*m", ""));
                        line.reset();
                    }
                }
            }
        }, true, StandardCharsets.UTF_8));
        server = StandInServer.boot(dir);
    }

    /** "name.yml" picks a file (as it is, else the bundled default), then path, value pairs are set in it. */
    static void write(Object... edits) throws IOException {
        ConfigFile yml = null;
        File file = null;
        for (int i = 0; i < edits.length; i++) {
            if (edits[i] instanceof String name && name.endsWith(".yml")) {
                if (file != null) yml.save(file);
                file = file(name);
                yml = ConfigFile.load(file, name, Stand.class.getClassLoader());
            } else yml.set((String) edits[i], edits[++i]);
        }
        if (file != null) yml.save(file);
    }

    static File file(String name) {
        return new File(folder, (List.of("config.yml", "data.yml", "integrations.yml").contains(name) ? "" : "modules/") + name);
    }

    static ConfigFile read(String name) throws IOException {
        return ConfigFile.load(file(name));
    }

    static class_3222 join(String name, boolean op) {
        return server.join(name, "127.0.0.1", op);
    }

    /** What player is told when typing /command. */
    static List<String> as(class_3222 player, String command) {
        int before = player.messages.size();
        server.runAs(player, command);
        return player.messages.subList(before, player.messages.size()).stream().map(class_2561::getString).toList();
    }

    static boolean has(List<?> lines, String part) {
        return lines.stream().anyMatch(l -> (l instanceof class_2561 c ? c.getString() : l.toString()).contains(part));
    }

    static void seen(List<?> lines, String part) {
        assertTrue(has(lines, part), () -> "'" + part + "' not in " + lines);
    }

    static void unseen(List<?> lines, String part) {
        assertTrue(!has(lines, part), () -> "'" + part + "' in " + lines);
    }

    /** Waits up to 10 s for part in lines another thread fills. */
    static void await(List<?> lines, String part) throws InterruptedException {
        for (int i = 0; i < 500 && !has(lines, part); i++) Thread.sleep(20);
        seen(lines, part);
    }
}
