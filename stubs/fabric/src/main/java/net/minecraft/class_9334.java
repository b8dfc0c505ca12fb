// Stand-in for Minecraft's DataComponents (host, not served).
package net.minecraft;

public final class class_9334 {
    /** ENCHANTMENTS */
    public static final class_9331<class_9304> field_49633 = new class_9331<>();
    /** ATTRIBUTE_MODIFIERS */
    public static final class_9331<class_9285> field_49636 = new class_9331<>();
    /** POTION_CONTENTS */
    public static final class_9331<class_1844> field_49651 = new class_9331<>();
}
