// Stand-in for Minecraft's BlockSource (host, not served).
package net.minecraft;

public record class_2342(class_3218 comp_1967, class_2338 comp_1968) {
}
