package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.core.Modules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Issue 4, job 15: the Command Blocker, as the chat-command mixin asks it (default command-blocker.yml: plugins, version).
class CommandBlockerTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
    }

    @Test
    void aListedCommandAndItsAliasesAreBlockedWithTheErrorMessageOthersPass() {
        class_3222 bob = join("Bob", false);
        for (String command : List.of("plugins", "pl", "bukkit:pl", "ver", "about extra"))
            assertTrue(Modules.whitelistModule.isCommandBlocked(bob, command), command);
        assertEquals(5, bob.messages.size());
        assertEquals("⚠You are not allowed to see the plugins of this server.", bob.messages.get(0).getString());
        assertFalse(Modules.whitelistModule.isCommandBlocked(bob, "help"));
        assertFalse(Modules.whitelistModule.isCommandBlocked(join("Admin", true), "pl"));
    }

    @Test
    void theSubModuleSwitchedOffBlocksNothing() throws Exception {
        write("command-blocker.yml", "command-overrider.enabled", false);
        Modules.whitelistModule.reloadConfig();
        assertFalse(Modules.whitelistModule.isCommandBlocked(join("Carol", false), "plugins"));
        write("command-blocker.yml", "command-overrider.enabled", true);
        Modules.whitelistModule.reloadConfig();
    }

    @Test
    void aReloadDropsARemovedCommandAndAModuleItsFileTurnsOffStopsBlocking() throws Exception {
        Path yml = file("command-blocker.yml").toPath();
        String before = Files.readString(yml);
        class_3222 dan = join("Dan", false);
        write("command-blocker.yml", "command-overrider.commands.version", null);
        Modules.whitelistModule.reload();
        assertFalse(Modules.whitelistModule.isCommandBlocked(dan, "ver"));
        assertTrue(Modules.whitelistModule.isCommandBlocked(dan, "pl"));
        write("command-blocker.yml", "module-enabled", false);
        Modules.whitelistModule.reload();
        assertFalse(Modules.whitelistModule.isEnabled());
        assertFalse(Modules.whitelistModule.isCommandBlocked(dan, "pl"));
        Files.writeString(yml, before);
        Modules.whitelistModule.reload();
    }
}
