package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.module.ConfigMerger;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The config updater. plugin-data.yml of Sentry 1.4.0 holds item-control at version 1 (now 2) and
// no entry for the other modules; item-control.yml lacks two default keys.
class ConfigUpdaterTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "plugin-data.yml", "plugin-version", "1.4.0", "config-version.item-control", 1,
                "item-control.yml", "whitelist", null, "check-attributes.attribute-modifier-amount-threshold", null);
    }

    @Test
    void anOlderModuleVersionMergesTheMissingDefaultKeysAndReloadsTheModule() {
        YamlConfiguration merged = read("item-control.yml");
        assertTrue(merged.contains("whitelist"));
        assertEquals(5, merged.getInt("check-attributes.attribute-modifier-amount-threshold"));
        assertTrue(ModuleRegistry.itemControlModule.getConfig().contains("check-attributes.attribute-modifier-amount-threshold"));
        assertEquals(2, read("plugin-data.yml").getInt("config-version.item-control"));
        seen(server.consoleLines, "[Sentry] | Module item-control is outdated!");
        seen(server.consoleLines, "[Sentry] Completely reloading Module item-control with the new configuration...");
        assertEquals(2, server.consoleLines.stream().filter("[Sentry] | Loading module item-control"::equals).count());
    }

    @Test
    void aFileThatDoesNotParseIsNotMergedOver() throws Exception {
        Path broken = file("anti-bot.yml").toPath();
        Files.writeString(broken, "module-enabled: [false\n");
        assertFalse(ConfigMerger.mergeResource(broken.toFile(), "anti-bot.yml"));
        assertEquals("module-enabled: [false\n", Files.readString(broken));
    }

    @Test
    void theFirstRunWritesTheEntries() {
        YamlConfiguration data = read("plugin-data.yml");
        for (Module module : ModuleRegistry.modules) assertEquals(module.getConfigVersion(), data.getInt("config-version." + module.getName(), -1), module.getName());
        assertTrue(data.contains("config-version.integrations"));
        assertEquals("1.5.0", data.getString("plugin-version"));
    }

    @Test
    void aNewPluginVersionRenewsTheOpPasswordAfterFiveSeconds() {
        String password = read("op-protection.yml").getString("op-password");
        server.tick(100);
        seen(server.consoleLines, "Sentry detected you updated from version v1.4.0 to v1.5.0");
        assertNotEquals(password, read("op-protection.yml").getString("op-password"));
    }
}
