// Stand-in for Minecraft's DataComponentMap (host, not served).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_9323 {
    private final Map<class_9331<?>, Object> map = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) map.get(type);
    }
}
