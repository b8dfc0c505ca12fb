// Stand-in for Minecraft's ServerboundHelloPacket (host, not served).
package net.minecraft;

public class class_2915 {
}
