package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.config.ConfigFile;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// Lockdown. config.yml holds the lockdown a previous run started, as a restart finds it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LockdownTest {
    static class_3222 admin;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "config.yml", "lockdown.enabled", true, "lockdown.reason", "Back soon");
        admin = join("Admin", true);
    }

    static boolean online(class_3222 player) {
        return server.method_3760().method_14571().contains(player);
    }

    @Test
    @Order(1)
    void theLockdownSurvivesTheRestartAndKicksJoiningPlayersButNotStaff() {
        class_3222 bob = join("Bob", false);
        server.tick(5);
        assertFalse(online(bob));
        seen(log, "Bob lost connection: Back soon");
        assertTrue(online(admin));
        seen(as(admin, "lockdown"), "The server is in lockdown mode right now. Reason: Back soon");
        seen(as(admin, "sentry lockdown"), "The command for lockdown is just /lockdown - not /sentry lockdown!");
    }

    @Test
    @Order(2)
    void endingItLetsPlayersInEndingTwiceSaysItAlreadyEndedAndAPlainLockdownHasTheDefaultReason() throws Exception {
        seen(as(admin, "lockdown end"), "Lockdown has ended! Players can join again.");
        assertEquals(false, read("config.yml").getValue("lockdown.enabled"));
        seen(as(admin, "lockdown end"), "Lockdown already ended.");
        class_3222 carol = join("Carol", false);
        server.tick(5);
        assertTrue(online(carol));
        seen(as(admin, "lockdown"), "Started a new server lockdown with the reason: Server is in lockdown mode, please wait.");
        seen(log, "Carol lost connection: Server is in lockdown mode, please wait.");
        as(admin, "lockdown end");
    }

    @Test
    @Order(3)
    void aLockdownWithAReasonKicksPlayersWithoutTheBypassLevelAndTellsStaff() throws Exception {
        class_3222 dave = join("Dave", false), eve = join("Eve", false), staff = join("Staff", true);
        List<String> said = as(admin, "lockdown Raid incoming");
        seen(said, "Ⓘ Sentry : Player Admin started a new lockdown.");
        seen(said, "Started a new server lockdown with the reason: Raid incoming\n");
        seen(staff.messages, "Player Admin started a new lockdown.");
        seen(log, "Dave lost connection: Raid incoming");
        assertFalse(online(dave));
        assertFalse(online(eve));
        assertTrue(online(staff));
        ConfigFile config = read("config.yml");
        assertEquals(true, config.getValue("lockdown.enabled"));
        assertEquals("Raid incoming", config.getString("lockdown.reason"));
    }
}
