// Stand-in for Minecraft's EntityType (host, not served).
package net.minecraft;

public final class class_1299<T> {
    /** PLAYER */
    public static final class_1299<class_3222> field_6097 = new class_1299<>();
    /** COMMAND_BLOCK_MINECART */
    public static final class_1299<class_1297> field_6136 = new class_1299<>();
}
