// Stand-in for Minecraft's ServerboundChatCommandPacket (host, not served).
package net.minecraft;

public record class_7472(String comp_808) {
}
