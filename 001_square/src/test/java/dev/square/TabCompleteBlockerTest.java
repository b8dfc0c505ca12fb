package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import dev.square.core.Modules;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2805;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Tab Complete Blocker, as the commands and suggestion mixins ask it (the default group lists lockdown).
class TabCompleteBlockerTest {

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir, "tab-complete-blocker.yml", "restrict-shown-commands.enabled", true, "restrict-shown-commands.groups.default.commands", List.of("lockdown"));
    }

    /** The names in the command tree sent to player. */
    static List<String> shown(class_3222 player) {
        RootCommandNode<class_2168> root = server.commandTree();
        Modules.tabCompleteBlockerModule.filterCommandTree(root, player);
        return root.getChildren().stream().map(CommandNode::getName).sorted().toList();
    }

    @Test
    void whitelistModeKeepsTheGroupsCommandsBlacklistModeRemovesThemTheSeeAllLevelKeepsAll() throws Exception {
        class_3222 bob = join("Bob", false), admin = join("Admin", true);
        assertEquals(List.of("lockdown"), shown(bob));
        assertEquals(List.of("lockdown", "sentry"), shown(admin));
        write("tab-complete-blocker.yml", "restrict-shown-commands.mode", "blacklist");
        Modules.tabCompleteBlockerModule.reloadConfig();
        assertEquals(List.of("sentry"), shown(bob));
        assertEquals(List.of("lockdown", "sentry"), shown(admin));
    }

    @Test
    void aHiddenCommandsSuggestionsAreBlocked() {
        class_3222 carol = join("Carol", false);
        assertTrue(Modules.tabCompleteBlockerModule.shouldBlockSuggestions(carol, new class_2805(1, "/plugins ")));
        assertTrue(Modules.tabCompleteBlockerModule.shouldBlockSuggestions(carol, new class_2805(2, "/bukkit:ver x")));
        assertFalse(Modules.tabCompleteBlockerModule.shouldBlockSuggestions(carol, new class_2805(3, "/sentry ")));
    }
}
