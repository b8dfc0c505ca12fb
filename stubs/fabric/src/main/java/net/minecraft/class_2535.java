// Stand-in for Minecraft's Connection (host, not served).
package net.minecraft;

import java.net.SocketAddress;

public class class_2535 {
    private final SocketAddress address;
    /** Why the server closed this connection, null while open. */
    public class_2561 disconnectReason;

    public class_2535(SocketAddress address) {
        this.address = address;
    }

    public SocketAddress method_10755() {
        return address;
    }

    /** disconnect */
    public void method_10747(class_2561 reason) {
        disconnectReason = reason;
    }
}
