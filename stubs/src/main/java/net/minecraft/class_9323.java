// Stand-in for Minecraft's ComponentMap (Yarn: ComponentMap): an item's default components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9323 {
    final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

    /** get: null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) values.get(type);
    }

    /** getOrDefault */
    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    /** contains */
    public boolean method_57832(class_9331<?> type) {
        return values.containsKey(type);
    }
}
