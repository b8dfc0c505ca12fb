package dev.square;

import static dev.square.Stand.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import dev.square.integration.Integrations;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// Staff notices, and the Discord webhook posting to a receiver on this machine (off at start, then on).
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NotificationsTest {
    static final List<String> posted = new CopyOnWriteArrayList<>();
    static HttpServer receiver;

    @BeforeAll
    static void start(@TempDir File dir) throws Exception {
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

    static void notice() {
        server.spawnVehicle(EntityType.MINECART_COMMAND, new Location(server.getWorld("world"), 0, 64, 0));
        server.tick(1);
    }

    @Test
    @Order(1)
    void noticesReachStaffWithNotificationsOnInChatOrTheActionBarAndNothingIsPostedWhileOff() {
        Player chat = join("Chat", true), bar = join("Bar", true), off = join("Off", true), player = join("Player", false);
        server.command(bar, "sentry notifications mode ACTION_BAR");
        server.command(off, "sentry notifications toggle");
        notice();
        seen(chat.messages, "ⓘ Sentry → Blocking command block minecart at");
        seen(bar.actionBar, "ⓘ Sentry → Blocking command block minecart at");
        unseen(bar.messages, "Blocking command block minecart");
        unseen(off.messages, "Blocking command block minecart");
        assertEquals(List.of(), player.messages);
        assertEquals(List.of(), posted);
    }

    @Test
    @Order(2)
    void withTheIntegrationOnNoticesAndAlertsArePosted() throws Exception {
        write("integrations.yml", "discord.enabled", true);
        Integrations.load();
        notice();
        server.console("sentry antibot disable");
        server.tick(1);
        assertEquals(3, posted.size(), posted::toString);
        seen(posted, "\"title\":\"Sentry plugin initialized!\"");
        seen(posted, "\"title\":\":bell: New notification!\",\"description\":\"Blocking command block minecart at");
        seen(posted, "\"title\":\":rotating_light: Anti-Bot: Reset\"");
    }
}
