// Stand-in for Minecraft's Inventory (host, not served).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] items = new class_1799[41];
    private int selected;

    public class_1661() {
        Arrays.fill(items, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return items[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        items[slot] = stack;
    }

    /** getSelectedSlot */
    public int method_67532() {
        return selected;
    }

    /** setSelectedSlot */
    public void method_61496(int slot) {
        selected = slot;
    }
}
