// Stand-in for Minecraft's ServerStatusPacketListenerImpl (host, not served).
package net.minecraft;

public class class_3251 {
    private class_2926 field_42544;
    private class_2535 field_14178;
}
