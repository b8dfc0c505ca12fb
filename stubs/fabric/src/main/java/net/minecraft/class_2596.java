// Stand-in for Minecraft's Packet (host, not served).
package net.minecraft;

public interface class_2596<T> {
}
