package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// OP Protection on a later run (plugin-data.yml from an earlier one), password 'secret'.
class OpProtectionTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "plugin-data.yml", "plugin-version", "1.5.0", "config-version", Map.of("anti-bot", 0, "anti-vpn", 0, "client-blocker", 3,
                        "hack-blocker", 9, "command-blocker", 0, "ip-whitelist", 0, "item-control", 2, "tab-complete-blocker", 1, "op-protection", 0, "security-patches", 1),
                "op-protection.yml", "op-password", "secret");
    }

    static List<String> allowed() {
        return read("op-protection.yml").getStringList("allowed-op-users");
    }

    @Test
    void opWithThePasswordGrantsThenRevokes() {
        Player bob = join("Bob", false);
        server.console("sentry op Bob secret");
        assertTrue(bob.isOp());
        assertEquals(List.of("Bob"), allowed());
        seen(bob.messages, "You have been granted operator permissions!");
        server.tick(20);
        assertTrue(bob.isOnline());

        server.console("sentry op Bob secret");
        assertFalse(bob.isOp());
        assertFalse(allowed().contains("Bob"));
        seen(bob.messages, "You have been revoked operator permissions.");
    }

    @Test
    void aWrongPasswordIsRefused() {
        Player carol = join("Carol", false);
        server.console("sentry op Carol guess");
        seen(server.consoleLines, "The password you entered is incorrect.");
        assertFalse(carol.isOp());
    }

    @Test
    void theTimerDeopsAnOperatorNotAllowedAndRunsOnDetect() {
        Player mallory = join("Mallory", true);
        server.tick(10);
        assertFalse(mallory.isOp());
        assertEquals("You are not allowed to be an operator.", mallory.kickReason);
        seen(server.consoleLines, "Player Mallory tried to get OP but is not allowed to.");
    }
}
