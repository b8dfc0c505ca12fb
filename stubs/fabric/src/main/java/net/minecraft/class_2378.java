// Stand-in for Minecraft's Registry (host, not served).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, class_6880.class_6883<T>> byId = new HashMap<>();
    private final Map<T, class_2960> keys = new HashMap<>();

    /** Registration, as the game does it at bootstrap. */
    public class_6880.class_6883<T> register(String id, T value) {
        class_6880.class_6883<T> holder = new class_6880.class_6883<>(value);
        byId.put(class_2960.method_60654(id), holder);
        keys.put(value, class_2960.method_60654(id));
        return holder;
    }

    /** getKey */
    public class_2960 method_10221(T value) {
        return keys.get(value);
    }

    /** get */
    public Optional<class_6880.class_6883<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** wrapAsHolder */
    public class_6880<T> method_47983(T value) {
        class_2960 key = keys.get(value);
        return key != null ? byId.get(key) : class_6880.method_40223(value);
    }
}
