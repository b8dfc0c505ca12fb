package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.square.module.ModuleRegistry;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// /sentry help.
class HelpCommandTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
    }

    @Test
    void anOperatorGetsTheHelpWithVersionAndOpLine() {
        Player alice = join("Alice", true);
        server.command(alice, "sentry");
        seen(alice.messages, "Running Sentry v1.5.0\n/sentry player <nick>");
        seen(alice.messages, "/sentry op <nick> <password>");
    }

    @Test
    void theVersionIsHiddenWithoutSeeVersionAndTheOpLineOnlyWhileOpProtectionIsOn() {
        Player bob = join("Bob", true);
        server.setPermission(bob, "sentry.see-version", false);
        ModuleRegistry.opProtectionModule.setEnabled(false);
        server.command(bob, "sentry");
        ModuleRegistry.opProtectionModule.setEnabled(true);
        seen(bob.messages, "Running Sentry vHIDDEN");
        unseen(bob.messages, "/sentry op");
    }

    @Test
    void withoutSentryCommandTheAnswerIsNoPermission() {
        Player carol = join("Carol", false);
        server.command(carol, "sentry");
        assertEquals(List.of("⚠ Sentry → You don't have permission to use this command."), carol.messages);
    }

    @Test
    void aPlayerWithNotificationsOffIsReminded() {
        Player dave = join("Dave", true);
        server.command(dave, "sentry notifications toggle");
        unseen(dave.messages, "Reminder");
        server.command(dave, "sentry");
        seen(dave.messages, "Reminder: Your notifications are turned off!");
    }
}
