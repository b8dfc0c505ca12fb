// Stand-in for Minecraft's CommandBuildContext (host, not served).
package net.minecraft;

public interface class_7157 {
}
