// Stand-in for Minecraft's BlockState (host, not served).
package net.minecraft;

public class class_2680 {
}
