package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.square.core.Module;
import dev.square.core.Modules;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// /sentry help, integrations, license-key, updates, modules (OP Protection off here).
class SentryCommandTest {
    static class_3222 admin, bob;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "op-protection.yml", "module-enabled", false);
        admin = join("Admin", true);
        bob = join("Bob", false);
    }

    @Test
    void helpShowsTheVersionToStaffAndThePrimeNoticeWithoutTheOpLineWhileOpProtectionIsOff() {
        List<String> help = as(admin, "sentry");
        seen(help, "Running Sentry 1.5.0");
        seen(help, "Unlock the full potential of Sentry by getting Sentry Prime!");
        seen(help, "/sentry modules - Checks modules health and status.");
        unseen(help, "/sentry op");
        seen(as(bob, "sentry"), "Running Sentry HIDDEN");
        seen(as(admin, "sentry op"), "This module is not enabled, you need to enable the OP Protection module to use this command.");
    }

    @Test
    void integrationsShowsTheWebhookOffAsIntegrationsYmlSetsItAndNeedsTheStaffLevel() {
        seen(as(admin, "sentry integrations"), "Discord Webhook: Disabled");
        assertEquals(List.of("⚠You need this permission: sentry.command.integrations in order to use this command."), as(bob, "sentry integrations"));
    }

    @Test
    void aLicenseKeyIsCheckedRefusedAndChangesNoConfig() throws Exception {
        for (String command : new String[]{"sentry license-key ABC-123", "sentry licensekey ABC-123"}) {
            List<String> said = as(admin, command);
            seen(said, "Checking your license key...");
            seen(said, "This license key is not valid or expired");
        }
        assertEquals("", read("config.yml").getString("prime.license-key"));
        seen(as(admin, "sentry license-key"), "/sentry license-key <key>");
    }

    @Test
    void updatesSaysGettingInfoAndTheCheckMeetsItsErrorPath() throws Exception {
        seen(as(admin, "sentry updates"), "Getting info...");
        server.tick();
        await(log, "An error occurred while trying to check for a new mod version!");
    }

    @Test
    void modulesListsTheTenModulesWithStateFileBypassPermissionAndConfigVersion() {
        List<String> said = as(admin, "sentry modules");
        seen(said, "Listing 10 modules...");
        seen(said, "Sentry Prime enabled? No");
        for (Module module : Modules.modules) {
            int at = said.indexOf(module.getName());
            assertEquals(List.of("Module enabled?: " + (module.getName().matches("op-protection|anti-vpn|hack-blocker") ? "No" : "Yes"),
                    "Can be enabled?: Yes", "File path: " + file(module.getName() + ".yml"), "Module bypass permission: sentry.bypass." + module.getName(),
                    "Configuration version: " + module.getConfigVersion()), said.subList(at + 1, at + 6));
        }
    }
}
