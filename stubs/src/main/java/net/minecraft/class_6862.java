// Stand-in for Minecraft's TagKey (Yarn: TagKey): a tag id and the entries bound to it.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_6862<T> {
    private final class_2960 id;
    private final Set<T> members = new HashSet<>();

    private class_6862(class_2960 id) {
        this.id = id;
    }

    /** of(registry, id) */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(id);
    }

    /** Binds entries to this tag, as the game's tag loader does from data. */
    @SafeVarargs
    public final void bind(T... entries) {
        members.addAll(Set.of(entries));
    }

    /** Whether the entry is bound to this tag. */
    public boolean contains(T entry) {
        return members.contains(entry);
    }
}
