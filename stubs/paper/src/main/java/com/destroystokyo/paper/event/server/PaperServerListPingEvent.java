// Stand-in for Paper's server-list ping event (Paper host, not served).
package com.destroystokyo.paper.event.server;

import java.net.InetAddress;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class PaperServerListPingEvent extends Event implements Cancellable {
    private final InetAddress address;
    private boolean cancelled;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public PaperServerListPingEvent(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }
}
