// Stand-in for Minecraft's RegistryEntry (Yarn: RegistryEntry): a value with its registry key.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    /** of: a direct entry without a key. */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6883<>(null, value);
    }

    /** value */
    T comp_349();

    /** getKey */
    Optional<class_5321<T>> method_40230();

    /** Stand-in for RegistryEntry.Reference: an entry with a key. */
    record class_6883<T>(class_5321<T> key, T value) implements class_6880<T> {
        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public Optional<class_5321<T>> method_40230() {
            return Optional.ofNullable(key);
        }
    }
}
