package dev.square;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.core.Module;
import dev.square.core.Modules;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.standin.StandInServer;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    Path dir;

    @Test
    void modComesUpFromFabricModJsonWithTenModulesFromTheirDefaultFiles() throws Exception {
        StandInServer server = StandInServer.boot(dir);
        Path sentry = dir.resolve("config/sentry");

        for (String file : new String[]{"config.yml", "data.yml", "integrations.yml"})
            assertTrue(Files.isRegularFile(sentry.resolve(file)), file);
        assertEquals(10, Modules.modules.size());
        for (Module module : Modules.modules) {
            assertEquals(sentry.resolve("modules/" + module.getName() + ".yml").toFile(), module.getFile());
            assertTrue(module.getFile().isFile() && module.getConfig().contains("module-enabled"), module.getName());
        }

        server.run("sentry modules");
        assertEquals(10, server.consoleMessages.stream().map(class_2561::getString).filter(s -> s.startsWith("Module enabled?:")).count());
        server.stop();
    }
}
