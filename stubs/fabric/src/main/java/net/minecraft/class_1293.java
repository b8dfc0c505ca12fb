// Stand-in for Minecraft's MobEffectInstance (host, not served).
package net.minecraft;

public class class_1293 {
}
