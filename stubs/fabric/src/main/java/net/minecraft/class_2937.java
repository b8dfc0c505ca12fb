// Stand-in for Minecraft's ServerboundStatusRequestPacket (host, not served).
package net.minecraft;

public class class_2937 {
}
