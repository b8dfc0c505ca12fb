// Stand-in for Minecraft's ItemAttributeModifiers (host, not served).
package net.minecraft;

import java.util.List;

public record class_9285(List<class_9287> comp_2393) {
    /** Entry */
    public record class_9287(class_1322 comp_2396) {
    }
}
