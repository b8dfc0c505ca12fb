package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// /sentry antibot status | disable | manual-trigger over the Anti-Bot module's state.
class AntiBotCommandTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
    }

    @Test
    void aTriggeredRiskModeShowsInStatusUntilDisabled() {
        server.console("sentry antibot status");
        seen(server.consoleLines, "No antibot risk mode triggered right now.");
        server.console("sentry antibot manual-trigger MEDIUM");
        seen(server.consoleLines, "Manually triggering this Anti-Bot risk mode, you can disable it later using '/sentry antibot disable'");
        server.console("sentry antibot status");
        seen(server.consoleLines, "Risk Mode: medium");
        seen(server.consoleLines, "Require Attention: No");

        server.console("sentry antibot manual-trigger high");
        assertFalse(server.join("Eve", "10.0.0.1", false).isOnline());
        server.consoleLines.clear();
        server.console("sentry antibot status");
        seen(server.consoleLines, "Require Attention: Yes");
        seen(server.consoleLines, "Blocked (this second): 1");
        seen(server.consoleLines, "Server under attack,\nAttack Length (time): 0s\nConnections Blocked (total): 0");

        server.console("sentry antibot disable");
        seen(server.consoleLines, "Antibot measures deactivated and reset successfully!");
        assertTrue(join("Eve", false).isOnline());
        server.consoleLines.clear();
        server.console("sentry antibot status");
        seen(server.consoleLines, "No antibot risk mode triggered right now.");
    }

    @Test
    void usageAndUnknownRiskModes() {
        server.console("sentry antibot");
        seen(server.consoleLines, "/sentry antibot [status | disable | manual-trigger]");
        server.console("sentry antibot manual-trigger");
        seen(server.consoleLines, "You need to specify a risk mode to trigger it.");
        server.console("sentry antibot manual-trigger extreme");
        seen(server.consoleLines, "No risk mode found with this ID.");
    }
}
