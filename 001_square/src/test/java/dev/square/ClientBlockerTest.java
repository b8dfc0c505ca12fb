package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.square.api.events.module.ClientBlockerEvent;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Client Blocker (World Downloader blocks by default, LabyMod is only recorded) and /sentry player.
class ClientBlockerTest {
    static class_3222 admin, keep;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        boot(dir);
        admin = join("Admin", true);
        Sentry.getApiEventBus().register(ClientBlockerEvent.class, e -> e.setCancelled(keep != null && e.getSentryPlayer().getUniqueId().equals(keep.method_5667())));
    }

    @Test
    void aListedClientsChannelShowsOnSentryPlayerAndABlockedOneRunsItsOnDetectActions() {
        class_3222 bob = join("Bob", false);
        server.registerChannels(bob, "minecraft:brand", "labymod3:main");
        List<String> said = as(admin, "sentry player Bob");
        seen(said, "Detected clients/mods for player Bob: LabyMod");
        seen(said, "Detected hacked clients/mods for player Bob: ");
        seen(said, "You need to enable the Hack Blocker module to fully use this command.");
        seen(as(admin, "sentry info Bob"), "Detected clients/mods for player Bob: LabyMod");

        server.registerChannels(bob, "wdl:init");
        seen(log, "Bob lost connection: This client or mod is not allowed on this server.");
        seen(admin.messages, "Player Bob detected using client World Downloader Mod!");
        seen(as(admin, "sentry player Bob"), "This player does not exist.");
    }

    @Test
    void aCancelledClientBlockerEventStopsTheActions() {
        keep = join("Keep", false);
        server.registerChannels(keep, "wdl:init");
        seen(as(admin, "sentry player Keep"), "Detected clients/mods for player Keep: World Downloader Mod");
        unseen(admin.messages, "Player Keep detected");
        assertEquals(List.of(), keep.messages);
    }
}
