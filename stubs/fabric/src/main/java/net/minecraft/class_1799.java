// Stand-in for Minecraft's ItemStack (host, not served).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    private static final class_1792 AIR = class_7923.field_41178.method_10223(class_2960.method_60654("air")).orElseThrow().comp_349();
    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    private final class_1792 item;
    private final int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    public int method_7947() {
        return count;
    }

    public boolean method_7960() {
        return item == AIR || count <= 0;
    }

    /** get: the stack's own component, else the item's default */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return components.containsKey(type) ? (T) components.get(type) : item.method_57347().method_58694(type);
    }

    public <T> T method_58695(class_9331<T> type, T fallback) {
        T value = method_58694(type);
        return value != null ? value : fallback;
    }

    public boolean method_57826(class_9331<?> type) {
        return method_58694(type) != null;
    }

    /** set */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }
}
