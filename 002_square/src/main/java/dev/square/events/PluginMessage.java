package dev.square.events;

import dev.square.Sentry;
import dev.square.b.a.e;
import dev.square.b.a.g;
import dev.square.b.b;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessage implements PluginMessageListener {

    public static HashMap<UUID, String> DETECTED_CLIENT_NAMES = new HashMap<>();

    public static e clientBlocker() {
        return b.b;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @Nonnull Player p, byte[] msg) {
        if (!clientBlocker().q()) {
            return;
        }

        if (clientBlocker().a(p)) {
            return;
        }

        channel = channel.toLowerCase().trim();

        String message = new String(msg, StandardCharsets.UTF_8).toLowerCase();
        String finalChannel = channel;

        Bukkit.getScheduler().runTaskLater(Sentry.getInstance(), () -> {
            for (g detection : (ArrayList<g>) e.b) {
                ConfigurationSection section = clientBlocker().c(detection.a());

                if (detection.c() && message.contains(detection.d())) {
                    runActions(section, detection, p);
                    return;
                }

                if (!detection.c() && finalChannel.contains(detection.d())) {
                    runActions(section, detection, p);
                    return;
                }
            }
        }, 20L);
    }

    public static void runActions(@Nonnull ConfigurationSection customMessageSection, g detection, Player p) {
        String lastClients = DETECTED_CLIENT_NAMES.getOrDefault(p.getUniqueId(), "Minecraft");

        DETECTED_CLIENT_NAMES.put(p.getUniqueId(), lastClients + ", " + detection.b());

        if (!customMessageSection.getBoolean("block")) {
            return;
        }

        b.a(customMessageSection.getConfigurationSection("on-detect"), p, "Player " + p.getName() + " detected using " +
                "client " + detection.b() + "!");
    }
}
