// Stand-in for Minecraft's Potions (host, not served).
package net.minecraft;

public final class class_1847 {
    /** WATER */
    public static final class_6880<class_1842> field_8991 = class_6880.method_40223(new class_1842());
}
