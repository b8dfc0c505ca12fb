/*
 * Detects client mods from incoming plugin messages while the client blocker module is enabled and
 * the player cannot bypass it. Each message is checked 20 ticks later against
 * ClientBlocker.clients. The first matching client is recorded in DETECTED_CLIENT_NAMES, and if
 * its config section sets block, ModuleRegistry.runPunishment handles the player.
 */
package dev.square.events;

import dev.square.Sentry;
import dev.square.access.ClientBlocker;
import dev.square.module.ModuleRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class PluginMessage implements PluginMessageListener {

    /**
     * Per-player comma-separated names starting with "Minecraft"; e.g. detecting Foo then Bar
     * yields "Minecraft, Foo, Bar". Nothing here removes entries.
     */
    public static HashMap<UUID, String> DETECTED_CLIENT_NAMES = new HashMap<>();

    public static ClientBlocker clientBlocker() {
        return ModuleRegistry.clientBlockerModule;
    }

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @Nonnull Player p, byte[] msg) {
        if (!clientBlocker().isEnabled()) {
            return;
        }

        if (clientBlocker().canBypass(p)) {
            return;
        }

        // Channel and payload are lowercased, so configured channel strings only match if they are
        // lowercase too.
        channel = channel.toLowerCase().trim();

        String message = new String(msg, StandardCharsets.UTF_8).toLowerCase();
        // A separate copy is needed because channel was reassigned and the lambda needs an
        // effectively final variable.
        String finalChannel = channel;

        Bukkit.getScheduler().runTaskLater(Sentry.getInstance(), () -> {
            for (ClientBlocker.Client detection : ClientBlocker.clients) {
                ConfigurationSection section = clientBlocker().getConfigSection(detection.getConfigKey());

                // Branded clients match on payload text, others on the channel name; the return
                // ends the loop, so one message triggers at most one client.
                if (detection.isMcBranded() && detection.getChannels().stream().anyMatch(message::contains)) {
                    runActions(section, detection, p);
                    return;
                }

                if (!detection.isMcBranded() && detection.getChannels().stream().anyMatch(finalChannel::contains)) {
                    runActions(section, detection, p);
                    return;
                }
            }
        }, 20L);
    }

    public static void runActions(@Nonnull ConfigurationSection customMessageSection, ClientBlocker.Client detection, Player p) {
        String lastClients = DETECTED_CLIENT_NAMES.getOrDefault(p.getUniqueId(), "Minecraft");

        // Splitting on ", " keeps a repeated detection from appending the same name twice.
        if (!Arrays.asList(lastClients.split(", ")).contains(detection.getName())) {
            DETECTED_CLIENT_NAMES.put(p.getUniqueId(), lastClients + ", " + detection.getName());
        }

        // The name is recorded before this check, so detections are kept even when blocking is
        // off; a missing block key reads as false.
        if (!customMessageSection.getBoolean("block")) {
            return;
        }

        ModuleRegistry.runPunishment(customMessageSection.getConfigurationSection("on-detect"), p, "Player " + p.getName() + " detected using " +
                "client " + detection.getName() + "!");
    }
}
