// Stand-in for Minecraft's DataComponentType (host, not served).
package net.minecraft;

public final class class_9331<T> {
}
