// Stand-in for Minecraft's ComponentMap (Yarn: ComponentMap): an item's default components.
package net.minecraft;

public interface class_9323 {
    /** get: null when absent. */
    <T> T method_58694(class_9331<? extends T> type);

    /** getOrDefault */
    default <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    /** contains */
    default boolean method_57832(class_9331<?> type) {
        return method_58694(type) != null;
    }
}
