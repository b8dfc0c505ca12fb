// Stand-in for Minecraft's ServerLoginPacketListenerImpl (host, not served).
package net.minecraft;

import org.slf4j.LoggerFactory;

public class class_3248 {
    final class_2535 field_14158;

    public class_3248(class_2535 connection) {
        this.field_14158 = connection;
    }

    /** disconnect */
    public void method_14380(class_2561 reason) {
        LoggerFactory.getLogger("Server").info("Disconnecting {}: {}", field_14158.method_10755(), reason.getString());
        field_14158.method_10747(reason);
    }
}
