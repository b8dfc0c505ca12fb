// Stand-in for Minecraft's ServerStatus (host, not served).
package net.minecraft;

public class class_2926 {
}
