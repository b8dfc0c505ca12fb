package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The lockdown of config.yml.
class LockdownTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "config.yml", "lockdown.enabled", true, "lockdown.reason", "&cClosed for maintenance");
    }

    @Test
    void aPlayerWithoutBypassIsKickedWithTheReason() {
        Player bob = join("Bob", false);
        server.tick(4);
        assertTrue(bob.isOnline());
        server.tick(1);
        assertFalse(bob.isOnline());
        assertEquals("Closed for maintenance", bob.kickReason);
    }

    @Test
    void aPlayerWithBypassStays() {
        Player alice = join("Alice", true);
        server.tick(20);
        assertTrue(alice.isOnline());
    }
}
