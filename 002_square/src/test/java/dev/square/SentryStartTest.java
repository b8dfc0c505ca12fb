package dev.square;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.access.AntiBot;
import dev.square.module.Module;
import dev.square.module.ModuleRegistry;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SentryStartTest {

    @TempDir
    File folder;

    @Test
    void comesUpFromPluginYmlWithItsModulesLoadedFromTheDefaultFilesItWrote() throws Exception {
        StandInServer server = StandInServer.boot(folder);
        File data = new File(folder, "plugins/Sentry");

        assertSame(server.getPlugin(), Sentry.getInstance());
        for (String file : List.of("config.yml", "plugin-data.yml", "integrations.yml")) assertTrue(new File(data, file).isFile(), file);
        assertEquals(List.of("hack-blocker", "anti-bot", "anti-vpn", "client-blocker", "command-blocker", "ip-whitelist", "item-control",
                "tab-complete-blocker", "op-protection", "security-patches"), ModuleRegistry.modules.stream().map(Module::getName).toList());
        for (Module module : ModuleRegistry.modules) {
            assertEquals(new File(data, "modules/" + module.getName() + ".yml"), module.getFile());
            assertEquals(YamlConfiguration.loadConfiguration(module.getFile()).getKeys(true), module.getConfig().getKeys(true), module.getName());
        }
        assertEquals(List.of("low", "medium", "high"), ModuleRegistry.antiBotModule.getRiskModes().stream().map(AntiBot.RiskMode::getName).toList());
        assertFalse(ModuleRegistry.hackBlockerModule.isEnabled()); // stops at Sentry Prime
        assertTrue(server.consoleLines.contains("[Sentry] Could not initialize Fog of War module, install PacketEvents for it to enable."));

        server.console("sentry modules");
        assertTrue(server.consoleLines.contains("Sentry → Module anti-bot"));
        server.stop();
    }
}
