/*
 * Handles plugin messages for the client blocker when the module is enabled and the player cannot
 * bypass it. It lowercases the channel name, strips the leading VarInt length from the payload to
 * get the brand text, and 20 ticks later checks every known client. Brand-based clients match on
 * the brand text, the others on the channel name, and each match calls blockClient with that
 * client's config section.
 */
package dev.square.listener;

import dev.square.Sentry;
import dev.square.access.ClientBlocker;
import dev.square.module.ModuleRegistry;
import dev.square.utils.ChatUtils;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

public class ChannelListener implements PluginMessageListener {

    @Override
    public void onPluginMessageReceived(@NotNull String channel, @Nonnull Player player, byte[] data) {
        if(!ModuleRegistry.clientBlockerModule.isEnabled()) {
            return;
        }

        if(ModuleRegistry.clientBlockerModule.canBypass(player)) {
            return;
        }

        final String name = channel.toLowerCase().trim();
        // The brand is a string led by its VarInt length
        int start = 0;
        while (start < data.length && (data[start++] & 0x80) != 0);
        final String brandName = new String(data, start, data.length - start, StandardCharsets.UTF_8).toLowerCase();
        ChatUtils.debug("[PLUGIN-MESSAGE] Received " + name + " with brand " + brandName);

        Sentry.getScheduler().runLater(() -> {
            for(ClientBlocker.Client client : ClientBlocker.clients) {
                final ConfigurationSection section = ModuleRegistry.clientBlockerModule.getConfigSection(client.getConfigKey());
                // Clients without a config section are skipped before either match is tried.
                if(section == null) continue;

                if(client.isMcBranded() && client.getChannels().contains(brandName.toLowerCase())) {
                    ClientBlocker.blockClient(section, client, player);
                }

                // isMcBranded decides which of the two checks can apply, so each client is tested
                // once.
                if(!client.isMcBranded() && client.getChannels().contains(name.toLowerCase())) {
                    ClientBlocker.blockClient(section, client, player);
                }
            }
        }, 20);
    }
}
