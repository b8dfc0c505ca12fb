// Stand-in for Minecraft's Item (host, not served).
package net.minecraft;

public class class_1792 {
    private final class_9323 components = new class_9323();

    /** components: the item's defaults */
    public class_9323 method_57347() {
        return components;
    }
}
