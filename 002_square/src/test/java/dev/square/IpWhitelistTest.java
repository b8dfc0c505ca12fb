package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The IP whitelist and blacklist, brutal modes on.
class IpWhitelistTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "ip-whitelist.yml", "whitelist.enabled", true, "whitelist.IPs", List.of("127.0.0.1", "10.0.0.9"),
                "whitelist.brutal-whitelist", true, "blacklist.brutal-blacklist", true, "blacklist.IPs", List.of("10.0.0.9"));
    }

    @Test
    void aListedAddressJoinsAnUnlistedOneIsRefused() {
        assertTrue(join("Alice", false).isOnline());
        server.tick(20);
        assertEquals("You are not whitelisted on this server.", server.join("Bob", "10.0.0.5", false).kickReason);
    }

    @Test
    void aBlacklistedAddressIsRefusedThoughWhitelisted() {
        server.tick(20);
        assertEquals("You are not allowed to join this server.", server.join("Carol", "10.0.0.9", false).kickReason);
    }

    @Test
    void theServerListPingIsCancelledInTheBrutalModes() {
        assertTrue(server.ping("127.0.0.1"));
        assertFalse(server.ping("10.0.0.5"));
        assertFalse(server.ping("10.0.0.9"));
    }
}
