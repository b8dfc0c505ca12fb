// Stand-in for the Bukkit API's Messenger (Paper host, not served): incoming plugin channels and their listeners.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private final List<Registration> incoming = new CopyOnWriteArrayList<>();

    private record Registration(Plugin plugin, String channel, PluginMessageListener listener) {
    }

    /** Channels are checked as Bukkit does: a namespace separator, all lower case. */
    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        if (channel.indexOf(':') == -1) throw new IllegalArgumentException("Channel must contain : separator (attempted to use " + channel + ")");
        if (!channel.toLowerCase(Locale.ROOT).equals(channel)) throw new IllegalArgumentException("Channel must be entirely lowercase (attempted to use " + channel + ")");
        incoming.add(new Registration(plugin, channel, listener));
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.plugin() == plugin);
    }

    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        incoming.stream().filter(r -> r.channel().equals(channel)).forEach(r -> r.listener().onPluginMessageReceived(channel, source, message));
    }
}
