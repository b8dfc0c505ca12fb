package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.square.api.events.module.ClientBlockerEvent;
import dev.square.module.ModuleRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Client Blocker (World Downloader blocks by default; LabyMod and Fabric are only recorded).
class ClientBlockerTest {
    static final String KICK = "This client or mod is not allowed on this server.";

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
        boot(dir, "client-blocker.yml", "permission-bypass", true);
        Sentry.getApiEventBus().register(ClientBlockerEvent.class, e -> e.setCancelled(server.getPlayer(e.getSentryPlayer().getUniqueId()).getName().equals("Keep")));
    }

    static List<String> clients(Player player) {
        return Sentry.getPlayerManager().get(player).getClients();
    }

    @Test
    void aRegisteredChannelPutsTheClientOnThePlayerAndABlockedOneRunsOnDetect() {
        Player bob = join("Bob", false);
        server.registerChannel(bob, "labymod3:main");
        server.console("sentry player Bob");
        seen(server.consoleLines, "Detected clients for player Bob: LabyMod");
        server.registerChannel(bob, "wdl:init");
        assertEquals(KICK, bob.kickReason);
        seen(server.consoleLines, "Player Bob detected using client World Downloader Mod!");
    }

    @Test
    void aPluginMessageOnAClientsChannelAndABrandAreDetectedASecondLater() {
        Player carol = join("Carol", false);
        List<String> clients = clients(carol);
        server.pluginMessage(carol, "wdl:init", new byte[0]);
        server.brand(carol, "Fabric");
        server.tick(19);
        assertTrue(carol.isOnline());
        server.tick(1);
        assertTrue(clients.containsAll(List.of("World Downloader Mod", "Fabric")), clients::toString);
        assertEquals(KICK, carol.kickReason);
    }

    @Test
    void aCancelledClientBlockerEventStopsTheActions() {
        Player keep = join("Keep", false);
        server.registerChannel(keep, "wdl:init");
        assertTrue(keep.isOnline());
        assertEquals(List.of("World Downloader Mod"), clients(keep));
    }

    @Test
    void aBypassHolderIsNotChecked() {
        Player dave = join("Dave", true);
        server.registerChannel(dave, "wdl:init");
        server.pluginMessage(dave, "wdl:init", new byte[0]);
        server.tick(20);
        assertTrue(dave.isOnline());
        assertEquals(List.of(), clients(dave));
    }

    @Test
    void oldMethodOnlyIgnoresChannelRegistration() throws Exception {
        write("client-blocker.yml", "old-method-only", true);
        ModuleRegistry.clientBlockerModule.reload();
        Player eve = join("Eve", false);
        server.registerChannel(eve, "wdl:init");
        assertFalse(clients(eve).contains("World Downloader Mod"));
        server.pluginMessage(eve, "wdl:init", "x".getBytes(StandardCharsets.UTF_8));
        server.tick(20);
        assertEquals(KICK, eve.kickReason);
        write("client-blocker.yml", "old-method-only", false);
        ModuleRegistry.clientBlockerModule.reload();
    }
}
