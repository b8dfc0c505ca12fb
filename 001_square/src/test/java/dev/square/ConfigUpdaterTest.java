package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.config.ConfigFile;
import dev.square.core.ConfigMerger;
import dev.square.core.Module;
import dev.square.core.Modules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The config updater and OP Protection's first run: data.yml of Sentry 1.4.0 holds item-control at version 1 (now 2) and no
// entry for the other modules; item-control.yml is a user's short file.
class ConfigUpdaterTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        Path itemControl = dir.resolve("config/sentry/modules/item-control.yml");
        Files.createDirectories(itemControl.getParent());
        Files.writeString(itemControl, "# my settings\nmodule-enabled: true\ncheck-potions:\n  enabled: false # not on this server\n");
        boot(dir, "data.yml", "mod-version", "1.4.0", "config-version.item-control", 1, "op-protection.yml", "op-password", "secret");
    }

    @Test
    void anOlderModuleVersionMergesTheMissingDefaultKeysKeepingUserValuesAndCommentsAndReloads() throws Exception {
        String merged = Files.readString(file("item-control.yml").toPath());
        assertTrue(merged.startsWith("# my settings\n"), merged);
        assertTrue(merged.contains("enabled: false # not on this server"), merged);
        ConfigFile config = read("item-control.yml");
        assertEquals(5, config.getInt("check-attributes.attribute-modifier-amount-threshold"));
        assertEquals(true, config.getValue("check-potions.detect-dispensers-aswell"));
        assertFalse(Modules.itemControlModule.isPotionCheckEnabled());
        assertTrue(Modules.itemControlModule.getConfig().contains("check-attributes.enabled"));
        seen(log, "| Module item-control is outdated!");
        seen(log, "Completely reloading Module item-control with the new configuration...");
        assertEquals(2, log.stream().filter(l -> l.endsWith("| Loading module item-control")).count());
    }

    @Test
    void aKeySetToNullLeavesTheSavedFileAndAFileThatDoesNotParseIsNotMergedOver() throws Exception {
        write("security-patches.yml", "null-address-patcher.enabled", null);
        assertFalse(read("security-patches.yml").contains("null-address-patcher.enabled"));
        Path broken = file("anti-bot.yml").toPath();
        Files.writeString(broken, "module-enabled: [false\n");
        assertFalse(ConfigMerger.mergeDefaults(broken.toFile(), "anti-bot.yml"));
        assertEquals("module-enabled: [false\n", Files.readString(broken));
    }

    @Test
    void theFirstRunWritesTheDataEntries() throws Exception {
        ConfigFile data = read("data.yml");
        for (Module module : Modules.modules) assertEquals(module.getConfigVersion(), data.getInt("config-version." + module.getName(), -1), module.getName());
        assertEquals(0, data.getInt("config-version.integrations", -1));
        assertEquals("1.5.0", data.getString("mod-version"));
    }

    @Test
    void theFirstRunAddsPresentOperatorsToTheAllowedList() throws Exception {
        class_3222 admin = join("Admin", true);
        server.tick(30);
        assertEquals(List.of("Admin"), read("op-protection.yml").getStringList("allowed-op-users"));
        seen(admin.messages, "The player Server has granted operator permissions to Admin");
        server.tick(40);
        seen(admin.messages, "It seems that is your first time running Sentry on this server");
    }

    @Test
    void aNewModVersionRotatesTheOpPasswordAfterFiveSeconds() throws Exception {
        server.tick(100);
        seen(log, "Sentry detected you updated from version v1.4.0 to v1.5.0");
        assertNotEquals("secret", read("op-protection.yml").getString("op-password"));
    }
}
