package dev.square.listener;

import dev.square.Sentry;
import dev.square.access.ClientBlocker;
import dev.square.module.ModuleRegistry;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * A custom listener that listens to all PlayerJoinEvent's
 * in order to get the client brand name when it is possible
 * and detect the client.
 */
public class BrandChannelListener implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        // Bypass is checked only at join, so a permission granted during the delay below is not
        // seen.
        if(ModuleRegistry.clientBlockerModule.canBypass(player)) {
            return;
        }

        // After 20 ticks (1 sec)
        Sentry.getScheduler().runLater(() -> {
            // Runs 20 ticks after join. A player who has left by then, or whose brand is still
            // null, skips detection entirely.
            if(!player.isOnline()) return;

            // Fetch the client brand name
            final String brand = player.getClientBrandName();
            if(brand == null) {
                return;
            }

            // Check every brand-based client
            for (ClientBlocker.Client client : ClientBlocker.clients) {
                if(!client.isMcBranded()) continue;

                final ConfigurationSection section = ModuleRegistry.clientBlockerModule.getConfigSection(client.getConfigKey());
                if(section == null) continue;

                // Block the client if the brand matches
                if(client.getChannels().contains(brand.toLowerCase())) {
                    ClientBlocker.blockClient(section, client, player);
                }
            }

        }, 20);
    }

}
