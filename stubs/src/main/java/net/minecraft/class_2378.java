// Stand-in for Minecraft's Registry (Yarn: Registry): entries by id, in the order registered.
package net.minecraft;

public interface class_2378<T> extends Iterable<T> {
    /** register */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** containsId */
    boolean method_10250(class_2960 id);

    /** get(id): null when absent. */
    T method_63535(class_2960 id);

    /** getId */
    class_2960 method_10221(T entry);
}
