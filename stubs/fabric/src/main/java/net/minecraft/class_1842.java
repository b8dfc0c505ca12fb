// Stand-in for Minecraft's Potion (host, not served).
package net.minecraft;

public class class_1842 {
}
