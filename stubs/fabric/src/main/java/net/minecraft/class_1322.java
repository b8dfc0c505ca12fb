// Stand-in for Minecraft's AttributeModifier (host, not served).
package net.minecraft;

public record class_1322(double comp_2449) {
}
