package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.square.commands.SentryCommand;
import dev.square.module.ModuleRegistry;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// The Tab Complete Blocker. The server's commands are sentry and sentry:sentry; group "all" (everyone)
// lists help, group "staff" lists sentry; completions of sentry are hidden; refresh on world change and every minute
// (the world change test runs first, clear of the minute refresh at tick 20 + 1200n).
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TabCompleteBlockerTest {

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "tab-complete-blocker.yml", "permission-bypass", true, "restrict-shown-commands.refresh-every.minute", true,
                "restrict-shown-commands.groups", Map.of("all", Map.of("permission", "", "commands", List.of("help")),
                        "staff", Map.of("permission", "sentry.tab.staff", "commands", List.of("sentry"))),
                "hide-subcommands-tabcompletion.commands", List.of("sentry"));
    }

    @Test
    void inWhitelistModeAPlayerIsSentOnlyHisGroupsCommandsABypassHolderAll() {
        assertEquals(List.of(), join("Bob", false).commands);
        assertEquals(List.of("sentry", "sentry:sentry"), join("Admin", true).commands);
    }

    @Test
    @Order(1)
    void aSeeAllHolderGetsEveryGroupsCommandsOnTheWorldChangeRefresh() {
        Player carol = join("Carol", false);
        server.setPermission(carol, "sentry.tab-complete.see-all", true);
        server.changeWorld(carol, "world_nether");
        server.tick(39);
        assertEquals(List.of(), carol.commands);
        server.tick(1);
        assertEquals(List.of("sentry"), carol.commands);
    }

    @Test
    void theCommandsAreSentAgainEveryMinute() {
        Player dave = join("Dave", false);
        server.setPermission(dave, "sentry.tab.staff", true);
        server.tick(1200);
        assertEquals(List.of("sentry"), dave.commands);
    }

    @Test
    void inBlacklistModeTheGroupsCommandsAreDropped() throws Exception {
        write("tab-complete-blocker.yml", "restrict-shown-commands.mode", "blacklist");
        ModuleRegistry.tabCompleteBlockerModule.reload();
        assertEquals(List.of("sentry", "sentry:sentry"), join("Eve", false).commands);
        Player frank = join("Frank", false);
        server.setPermission(frank, "sentry.tab.staff", true);
        server.changeWorld(frank, "world_the_end");
        server.tick(40);
        assertEquals(List.of(), frank.commands);
        write("tab-complete-blocker.yml", "restrict-shown-commands.mode", "whitelist");
        ModuleRegistry.tabCompleteBlockerModule.reload();
    }

    @Test
    void aModuleSwitchedOffAndReloadedNoLongerRestrictsTheCommands() throws Exception {
        write("tab-complete-blocker.yml", "module-enabled", false);
        ModuleRegistry.tabCompleteBlockerModule.reload();
        assertEquals(List.of("sentry", "sentry:sentry"), join("Hal", false).commands);
        write("tab-complete-blocker.yml", "module-enabled", true);
        ModuleRegistry.tabCompleteBlockerModule.reload();
    }

    @Test
    void completionsOfAHiddenCommandAreCancelledButForABypassHolder() {
        Player gus = join("Gus", false);
        assertEquals(List.of(), server.tabComplete(gus, "/sentry "));
        assertEquals(List.of(), server.tabComplete(gus, "/sentry:sentry no"));
        assertEquals(SentryCommand.SUB_COMMANDS, server.tabComplete(join("Root", true), "/sentry "));
    }
}
