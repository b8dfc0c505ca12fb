// Stand-in for Minecraft's SoundEvent (host, not served).
package net.minecraft;

public class class_3414 {
}
