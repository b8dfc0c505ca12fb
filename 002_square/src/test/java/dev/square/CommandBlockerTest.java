package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Command Blocker's default entries (pl, ver and their aliases).
class CommandBlockerTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir);
    }

    @Test
    void aListedCommandIsCancelledWithItsErrorMessage() {
        Player bob = join("Bob", false);
        server.command(bob, "pl");
        assertEquals(List.of("⚠ Sentry → You are not allowed to see the server plugins."), bob.messages);
    }

    @Test
    void anAliasIsCancelledToo() {
        Player carol = join("Carol", false);
        server.command(carol, "Bukkit:Version now");
        assertEquals(List.of("⚠ Sentry → You are not allowed to see the server version."), carol.messages);
    }

    @Test
    void aHolderOfTheEntrysPermissionPasses() {
        Player dave = join("Dave", false);
        server.setPermission(dave, "sentry.bypass.plugins", true);
        server.command(dave, "plugins");
        assertEquals(List.of("Unknown command. Type \"/help\" for help."), dave.messages);
    }
}
