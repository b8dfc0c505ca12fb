// Stand-in for Minecraft's SoundSource (host, not served).
package net.minecraft;

public enum class_3419 {
    /** MASTER */
    field_15248,
    /** BLOCKS */
    field_15245
}
