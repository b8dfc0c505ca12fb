package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.square.commands.SentryCommand;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// /sentry integrations, updates, modules, player, notifications and the completion of /sentry.
class SentryCommandTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
    }

    @Test
    void integrationsModulesAndPlayerAnswerAnOperator() {
        Player alice = join("Alice", true);
        server.command(alice, "sentry integrations");
        seen(alice.messages, "Discord Webhook: Disabled");
        server.command(alice, "sentry modules");
        seen(alice.messages, "File: " + file("security-patches.yml"));
        server.command(alice, "sentry player alice");
        seen(alice.messages, "Detected clients for player Alice: ");
        server.command(alice, "sentry player Zed");
        seen(alice.messages, "This player does not exist.");
    }

    @Test
    void updatesReportsTheCheckItCannotMakeHere() {
        server.consoleLines.clear();
        server.console("sentry updates");
        seen(server.consoleLines, "Getting info...");
        server.tick(1);
        seen(server.consoleLines, "WARNING: An error occurred while trying to check for a new plugin version!");
    }

    @Test
    void notificationsAreForPlayersAndKeptInPluginData() {
        server.console("sentry notifications toggle");
        seen(server.consoleLines, "Only players can use this command.");
        Player bob = join("Bob", true);
        server.command(bob, "sentry notifications toggle");
        server.command(bob, "sentry notifications mode action_bar");
        seen(bob.messages, "You turned off Sentry notifications.");
        seen(bob.messages, "Changing your Sentry notifications mode to ACTION_BAR!");
        YamlConfiguration data = read("plugin-data.yml");
        assertFalse(data.getBoolean("players." + bob.getUniqueId() + ".notifications"));
        assertEquals("ACTION_BAR", data.getString("players." + bob.getUniqueId() + ".notifications-mode"));

        server.command(bob, "sentry notifications toggle");
        server.command(bob, "sentry notifications mode LOUD");
        seen(bob.messages, "You turned on Sentry notifications!");
        seen(bob.messages, "Changing your Sentry notifications mode to CHAT!");
    }

    @Test
    void sentryCompletesItsArguments() {
        Player carol = join("Carol", true);
        assertEquals(SentryCommand.SUB_COMMANDS, server.tabComplete(carol, "/sentry "));
        assertEquals(List.of("toggle", "mode"), server.tabComplete(carol, "/sentry notifications "));
        assertEquals(List.of("CHAT", "ACTION_BAR"), server.tabComplete(carol, "/sentry notifications mode "));
        assertEquals(List.of("status", "disable", "manual-trigger"), server.tabComplete(carol, "/sentry antibot "));
        assertEquals(List.of("low", "medium", "high"), server.tabComplete(carol, "/sentry antibot manual-trigger "));
        assertEquals(List.of("Carol"), server.tabComplete(carol, "/sentry player Ca"));
    }
}
