package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.square.core.Modules;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2535;
import net.minecraft.class_3222;
import net.minecraft.class_3248;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// /sentry antibot and the Anti-Bot on login (default anti-bot.yml: 1 a second a host, 4 for all;
// low 5, medium 10, high 20 needing attention).
class AntiBotTest {
    static final String KICK = "Bot detected, please try again in a few seconds.";
    static class_3222 admin;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
        admin = join("Admin", true);
    }

    @BeforeEach
    void calm() {
        server.run("sentry antibot disable");
        admin.messages.clear();
    }

    /** A login from ip, as the login mixin runs it: the refusal's message, null when let in. */
    static String login(String ip) {
        class_2535 connection = new class_2535(new InetSocketAddress(ip, 50000));
        if (Modules.antiBotModule.shouldDisconnect(connection)) new class_3248(connection).method_14380(Modules.antiBotModule.disconnectMessage);
        return connection.disconnectReason == null ? null : connection.disconnectReason.getString();
    }

    @Test
    void statusTriggerAndDisableByCommandWithTheConfiguredIdsSuggested() {
        seen(as(admin, "sentry antibot status"), "No antibot risk mode triggered right now.");
        assertEquals(List.of("high", "low", "medium"), server.suggest(admin, "sentry antibot manual-trigger "));
        seen(as(admin, "sentry antibot manual-trigger high"), "Manually triggering this Anti-Bot risk mode");
        assertEquals(KICK, login("10.0.0.1"));
        server.tick(20);
        List<String> status = as(admin, "sentry antibot status");
        assertEquals(List.of("Sentry : Risk Mode: high", "Sentry : Require Attention: Yes", "Sentry : Blocked (this second): 0", "",
                "⚠Server under attack,\nAttack Length (time): 1s\nConnections Blocked (total): 1", ""), status);
        seen(as(admin, "sentry antibot manual-trigger extreme"), "No risk mode found with this ID.");
        seen(as(admin, "sentry antibot disable"), "Antibot measures deactivated and reset successfully!");
        seen(as(admin, "sentry antibot status"), "No antibot risk mode triggered right now.");
        assertNull(login("10.0.0.1"));
    }

    @Test
    void perSecondLimitsForOneHostAndForAllHostsRefuseWithTheKickMessage() {
        assertNull(login("10.0.1.1"));
        assertEquals(KICK, login("10.0.1.1"));
        assertNull(login("10.0.1.2"));
        assertNull(login("10.0.1.3"));
        assertEquals(KICK, login("10.0.1.4"));
        server.tick(20);
        assertNull(login("10.0.1.1"));
    }

    @Test
    void aBurstRaisesTheMatchingRiskModesAndNotifiesAsTheirOnTriggerSays() {
        for (int i = 1; i <= 20; i++) login("10.0.2." + i);
        server.tick();
        seen(admin.messages, "Anti-Bot warning: Sentry detected unusual connection activity on the server, risk mode changed to low, connections detected on the same second: 5");
        seen(admin.messages, "ANTI-BOT SEVERE: Sentry detected an active attack on the server, risk mode changed to medium, connections detected on this same second: 10");
        seen(admin.messages, "risk mode changed to high, connections detected on this same second: 20");
        seen(admin.messages, "The server is now under lockdown");
        assertEquals(3, admin.messages.size());
        assertEquals("high", Modules.antiBotModule.activeRiskMode().getId());
    }

    @Test
    void aModeNeedingAttentionRefusesAllUntilItResetsItselfAfterItsDurationAndIdleSeconds() {
        server.run("sentry antibot manual-trigger high");
        assertEquals(KICK, login("10.0.3.1"));
        server.tick(20);
        seen(log, "Anti-Bot: Measures under effect. Blocked in this second: 1. Total blocked: 1");
        seen(admin.messages, "ANTI-BOT SEVERE: Attack in progress. Risk mode: high");
        server.tick(20 * 58);
        assertEquals(KICK, login("10.0.3.2"));
        server.tick(20 * 2);
        seen(log, "Anti-Bot: Auto-disabling Anti-Bot measures because there's no connections for more than 5 seconds");
        assertNull(login("10.0.3.2"));
    }
}
