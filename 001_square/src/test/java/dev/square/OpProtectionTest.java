package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.core.Modules;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.class_11560;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// OP Protection after its first run (data.yml holds every entry; no module is outdated).
class OpProtectionTest {
    static final String KICK = "You are not allowed to have operator permissions.";
    static class_3222 admin, bob;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        Map<String, Integer> versions = Map.of("anti-bot", 9, "anti-vpn", 9, "client-blocker", 9, "hack-blocker", 9, "command-blocker", 9,
                "ip-whitelist", 9, "item-control", 9, "tab-complete-blocker", 9, "op-protection", 9, "security-patches", 9);
        boot(dir, "data.yml", "mod-version", "1.5.0", "config-version", versions,
                "op-protection.yml", "op-password", "secret", "allowed-op-users", List.of("Admin"), "on-detect.execute-command", "sentry player %player%");
        admin = join("Admin", true);
        bob = join("Bob", false);
    }

    static boolean op(class_3222 player) {
        return server.method_3760().method_14569(new class_11560(player.method_7334()));
    }

    @Test
    void opWithTheModulesPasswordGrantsThenRevokesAndKeepsTheAllowedList() throws Exception {
        seen(as(admin, "sentry"), "/sentry op <player> <password> - Grants or revokes a player OP.");
        as(admin, "sentry op Bob secret");
        assertTrue(op(bob));
        seen(bob.messages, "You have been granted operator permissions!");
        seen(admin.messages, "The operator Admin has granted operator permissions to Bob");
        assertEquals(List.of("Admin", "Bob"), read("op-protection.yml").getStringList("allowed-op-users"));
        as(admin, "sentry op Bob \"secret\"");
        assertFalse(op(bob));
        seen(bob.messages, "You have been revoked operator permissions.");
        seen(admin.messages, "The operator Admin has revoked the operator permissions from Bob");
        assertEquals(List.of("Admin"), read("op-protection.yml").getStringList("allowed-op-users"));
    }

    @Test
    void aWrongPasswordOrAnUnknownPlayerIsRefused() {
        seen(as(admin, "sentry op Bob guess"), "The password you entered is incorrect.");
        seen(as(admin, "sentry op Nobody secret"), "This player does not exist.");
        assertFalse(op(bob));
    }

    @Test
    void theTimerDeopsAnOperatorMissingFromTheListAndRunsTheOnDetectActions() throws Exception {
        class_3222 eve = join("Eve", true), gus = join("Gus", true);
        for (int i = 0; i < 30 && server.method_3760().method_14571().contains(eve); i++) server.tick();
        assertFalse(server.method_3760().method_14571().contains(gus)); // the run that kicks Eve kicks Gus too
        server.tick(30);
        assertFalse(op(eve));
        seen(log, "Detected clients/mods for player Eve: ");
        seen(log, "Eve lost connection: " + KICK);
        seen(admin.messages, "OP Protection module is enabled. Player Eve tried to get OP but is not allowed to.");
        assertTrue(op(admin));

        write("op-protection.yml", "auto-remove-op", false);
        Modules.opProtectionModule.reloadConfig();
        class_3222 frank = join("Frank", true);
        server.tick(10);
        assertTrue(op(frank));
        seen(log, "Frank lost connection: " + KICK);
    }
}
