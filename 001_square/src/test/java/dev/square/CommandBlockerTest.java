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

// The Command Blocker, as the chat-command mixin asks it (default command-blocker.yml: plugins, version).
class CommandBlockerTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
    }

    @Test
    void aListedCommandAndItsAliasesAreBlockedWithTheErrorMessageOthersPass() {
        class_3222 bob = join("Bob", false);
        for (String command : List.of("plugins", "pl", "bukkit:pl", "ver", "about extra"))
            assertTrue(Modules.commandBlockerModule.isCommandBlocked(bob, command), command);
        assertEquals(5, bob.messages.size());
        assertEquals("⚠You are not allowed to see the plugins of this server.", bob.messages.get(0).getString());
        assertFalse(Modules.commandBlockerModule.isCommandBlocked(bob, "help"));
        assertFalse(Modules.commandBlockerModule.isCommandBlocked(join("Admin", true), "pl"));
    }

    @Test
    void theSubModuleSwitchedOffBlocksNothing() throws Exception {
        write("command-blocker.yml", "command-overrider.enabled", false);
        Modules.commandBlockerModule.reloadConfig();
        assertFalse(Modules.commandBlockerModule.isCommandBlocked(join("Carol", false), "plugins"));
        write("command-blocker.yml", "command-overrider.enabled", true);
        Modules.commandBlockerModule.reloadConfig();
    }

    @Test
    void aReloadDropsARemovedCommandAndAModuleItsFileTurnsOffStopsBlocking() throws Exception {
        Path yml = file("command-blocker.yml").toPath();
        String before = Files.readString(yml);
        class_3222 dan = join("Dan", false);
        write("command-blocker.yml", "command-overrider.commands.version", null);
        Modules.commandBlockerModule.reload();
        assertFalse(Modules.commandBlockerModule.isCommandBlocked(dan, "ver"));
        assertTrue(Modules.commandBlockerModule.isCommandBlocked(dan, "pl"));
        write("command-blocker.yml", "module-enabled", false);
        Modules.commandBlockerModule.reload();
        assertFalse(Modules.commandBlockerModule.isEnabled());
        assertFalse(Modules.commandBlockerModule.isCommandBlocked(dan, "pl"));
        Files.writeString(yml, before);
        Modules.commandBlockerModule.reload();
    }
}
