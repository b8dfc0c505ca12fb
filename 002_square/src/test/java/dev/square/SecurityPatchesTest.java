package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Security Patches.
class SecurityPatchesTest {
    static Player admin;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
        admin = join("Admin", true);
    }

    @Test
    void aCommandBlockMinecartIsCancelledWithTheNotice() {
        Location at = new Location(server.getWorld("world"), 1, 64, 2);
        assertNull(server.spawnVehicle(EntityType.MINECART_COMMAND, at));
        seen(admin.messages, "Blocking command block minecart at " + at);
        assertNotNull(server.spawnVehicle(EntityType.MINECART, at));
    }

    @Test
    void aPlayerWithoutAnAddressIsPunishedAfterASecond() {
        server.tick(20);
        Player ghost = server.join("Ghost", null, false);
        server.tick(19);
        assertTrue(ghost.isOnline());
        server.tick(1);
        assertEquals("Invalid connection.", ghost.kickReason);
        seen(admin.messages, "Player Ghost joined without a valid IP address.");
    }

    @Test
    void commandsOfADeadPlayerAreCancelled() {
        Player bob = join("Bob", false);
        server.command(bob, "sentry");
        assertEquals(1, bob.messages.size());
        server.die(bob);
        server.command(bob, "sentry");
        assertEquals(1, bob.messages.size());
    }
}
