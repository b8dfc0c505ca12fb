// Stand-in for Minecraft's BuiltInRegistries (host, not served).
package net.minecraft;

import java.util.List;

public final class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        for (String id : List.of("air", "stone", "dirt", "diamond_sword", "golden_apple", "potion", "splash_potion", "lingering_potion"))
            field_41178.register(id, new class_1792());
    }
}
