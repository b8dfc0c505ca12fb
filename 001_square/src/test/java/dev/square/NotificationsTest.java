package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import dev.square.config.ConfigFile;
import dev.square.core.Modules;
import dev.square.integrations.Integrations;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// /sentry notifications, staff notices, and the Discord webhook posting to a receiver on this
// machine (off at start, then on); /sentry integrations' enabled state.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NotificationsTest {
    static final List<String> posted = new CopyOnWriteArrayList<>();
    static HttpServer receiver;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/hook", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
        boot(dir, "integrations.yml", "discord.settings.webhook-url", "http://127.0.0.1:" + receiver.getAddress().getPort() + "/hook");
    }

    @AfterAll
    static void stopReceiver() {
        receiver.stop(0);
    }

    /** A command-block minecart spawns: the spawn mixin's staff notice. */
    static void notice() {
        class_1297 minecart = new class_1297(class_1299.field_6136, server.method_30002(), null, 1, 64, 2);
        if (Modules.securityPatchesModule.isEntitySpawnBlocked()) Modules.securityPatchesModule.handleBlockedSpawn(minecart.method_24515());
    }

    @Test
    @Order(1)
    void theChoiceIsKeptInDataYmlAndDecidesHowNoticesReachStaffAndNothingIsPostedWhileOff() throws Exception {
        class_3222 chat = join("Chat", true), bar = join("Bar", true), off = join("Off", true), player = join("Player", false);
        seen(as(bar, "sentry notifications mode ACTION_BAR"), "Changing your Sentry notifications mode to ACTION_BAR!");
        seen(as(off, "sentry notifications toggle"), "You turned off Sentry notifications.");
        ConfigFile data = read("data.yml");
        assertEquals("ACTION_BAR", data.getString("players." + bar.method_5845() + ".notifications-mode"));
        assertEquals(false, data.getValue("players." + off.method_5845() + ".notifications"));
        notice();
        seen(chat.messages, "Ⓘ Sentry : Blocking command block minecart at BlockPos{x=1, y=64, z=2}");
        seen(bar.overlayMessages, "Ⓘ Sentry : Blocking command block minecart at");
        unseen(bar.messages, "Blocking command block minecart");
        unseen(off.messages, "Blocking command block minecart");
        unseen(player.messages, "Blocking command block minecart");
        server.run("sentry notifications toggle");
        server.run("sentry notifications mode CHAT");
        assertEquals(2, server.consoleMessages.stream().filter(m -> m.getString().equals("⚠Only players can use this command.")).count());
        assertEquals(List.of(), posted);
    }

    @Test
    @Order(2)
    void withTheIntegrationOnNoticesAndAlertsArePosted() throws Exception {
        write("integrations.yml", "discord.enabled", true);
        Integrations.init();
        seen(as(join("Staff", true), "sentry integrations"), "Discord Webhook: Enabled");
        notice();
        server.run("sentry antibot disable");
        for (int i = 0; i < 500 && posted.size() < 3; i++) Thread.sleep(20);
        assertEquals(3, posted.size(), posted::toString);
        seen(posted, "\"title\":\"Sentry Mod initialized!\"");
        seen(posted, "\"title\":\":bell: New notification!\",\"description\":\"Blocking command block minecart at BlockPos{x=1, y=64, z=2}\"");
        seen(posted, "\"title\":\":rotating_light: Anti-Bot: Reset\"");
    }
}
