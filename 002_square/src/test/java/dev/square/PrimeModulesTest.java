package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.license.PrimeLicense;
import dev.square.module.ModuleRegistry;

import java.io.File;

import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Fog of War (with a PacketEvents plugin installed) and Hack Blocker stop at Sentry Prime;
// a set licence key is refused, as the validation server is out of reach. (Without PacketEvents: SentryStartTest.)
class PrimeModulesTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        folder = dir;
        write("config.yml", "prime.enabled", true, "prime.license-key", "not-a-key");
        server = new StandInServer(dir);
        server.installPlugin("packetevents");
        server.enablePlugin();
    }

    static void stopsAtPrime(String module) {
        int at = server.consoleLines.indexOf("[Sentry] | Loading module " + module);
        seen(server.consoleLines.subList(at, at + 4), "This module requires Sentry Prime to enable!");
        assertFalse(ModuleRegistry.getModule(module).isEnabled());
    }

    @Test
    void fogOfWarIsCreatedWithPacketEventsAndStopsAtPrime() {
        seen(server.consoleLines, "[Sentry] | packetevents found, enabling its support.");
        assertTrue(ModuleRegistry.modules.contains(ModuleRegistry.fogOfWarModule));
        stopsAtPrime("fog-of-war");
    }

    @Test
    void hackBlockerStopsAtPrime() {
        stopsAtPrime("hack-blocker");
    }

    @Test
    void aLicenceKeyTheServerCannotConfirmIsRefused() {
        seen(server.consoleLines, "Your license key for Sentry Prime is not valid");
        assertFalse(PrimeLicense.active);
    }
}
