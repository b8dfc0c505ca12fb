package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Anti-Bot module on pre-login (default anti-bot.yml: 1 a second a host, 4 for all; low 5, medium 10, high 20).
class AntiBotTest {
    static final String KICK = "Bot detected, please try again in a few seconds.";
    static Player admin;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
        admin = join("Admin", true);
    }

    @BeforeEach
    void calm() {
        server.console("sentry antibot disable");
        server.tick(20);
        admin.messages.clear();
    }

    @Test
    void perSecondLimitsForOneHostAndForAllHostsRefuseWithTheKickMessage() {
        assertTrue(server.join("A1", "10.0.1.1", false).isOnline());
        assertEquals(KICK, server.join("A2", "10.0.1.1", false).kickReason);
        assertTrue(server.join("A3", "10.0.1.2", false).isOnline());
        assertTrue(server.join("A4", "10.0.1.3", false).isOnline());
        assertEquals(KICK, server.join("A5", "10.0.1.4", false).kickReason);
        server.tick(20);
        assertTrue(server.join("A2", "10.0.1.1", false).isOnline());
    }

    @Test
    void aBurstRaisesTheMatchingRiskModeAndNotifiesAsConfigured() {
        for (int i = 1; i <= 20; i++) {
            server.join("B" + i, "10.0.2." + i, false);
            server.tick(i == 5 || i == 10 || i == 20 ? 1 : 0);
            if (i == 5) seen(admin.messages, "Anti-Bot warning: Sentry detected unusual connection activity on the server, risk mode changed to low, connections detected on the same second: 5");
            if (i == 10) seen(admin.messages, "ANTI-BOT SEVERE: Sentry detected an active attack on the server, risk mode changed to medium, connections detected on this same second: 10");
        }
        seen(admin.messages, "risk mode changed to high, connections detected on this same second: 20");
        seen(admin.messages, "ANTI-BOT SEVERE: The server is now under lockdown");
        unseen(admin.messages, "risk mode changed to low, connections detected on the same second: 6");
    }

    @Test
    void aModeNeedingAttentionRefusesAllUntilIdleSecondsResetIt() {
        server.console("sentry antibot manual-trigger high");
        server.tick(20);
        assertEquals(KICK, server.join("C1", "10.0.3.1", false).kickReason);
        server.tick(20);
        seen(server.consoleLines, "Anti-Bot: Measures under effect. Blocked in this second: 1. Total blocked: 1");
        seen(admin.messages, "ANTI-BOT SEVERE: Attack in progress. Risk mode: high");
        server.tick(20 * 3);
        assertEquals(KICK, server.join("C2", "10.0.3.2", false).kickReason);
        server.tick(20);
        seen(server.consoleLines, "Anti-Bot: Auto-disabling Anti-Bot measures");
        assertTrue(server.join("C2", "10.0.3.2", false).isOnline());
    }
}
