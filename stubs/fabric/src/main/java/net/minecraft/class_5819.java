// Stand-in for Minecraft's RandomSource (host, not served).
package net.minecraft;

@FunctionalInterface
public interface class_5819 {
    long method_43055();
}
