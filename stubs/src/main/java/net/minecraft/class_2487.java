// Stand-in for Minecraft's NbtCompound (Yarn: NbtCompound): a typed map with the getter forms RuneDelta calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class class_2487 implements class_2520 {
    /**
     * Keeps insertion order, so keys iterate and save in put order; the game's compound uses a
     * HashMap with no set order.
     */
    private final Map<String, class_2520> values = new LinkedHashMap<>();

    /** put */
    public class_2520 method_10566(String key, class_2520 value) {
        return values.put(key, value);
    }

    /** putString */
    public void method_10582(String key, String value) {
        values.put(key, new class_2519(value));
    }

    /** putInt */
    public void method_10569(String key, int value) {
        values.put(key, new class_2514((byte) 3, value));
    }

    /** putLong */
    public void method_10544(String key, long value) {
        values.put(key, new class_2514((byte) 4, value));
    }

    /** putBoolean */
    public void method_10556(String key, boolean value) {
        values.put(key, new class_2514((byte) 1, (byte) (value ? 1 : 0)));
    }

    /** get */
    public class_2520 method_10580(String key) {
        return values.get(key);
    }

    /** contains */
    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    /** remove */
    public void method_10551(String key) {
        values.remove(key);
    }

    /** getKeys */
    public Set<String> method_10541() {
        return values.keySet();
    }

    /** isEmpty */
    public boolean method_33133() {
        return values.isEmpty();
    }

    /** getCompound */
    public Optional<class_2487> method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    /** getCompoundOrEmpty: the stored compound, or a new empty one that is not stored. */
    public class_2487 method_68568(String key) {
        return method_10562(key).orElseGet(class_2487::new);
    }

    /** getListOrEmpty */
    public class_2499 method_68569(String key) {
        return values.get(key) instanceof class_2499 l ? l : new class_2499();
    }

    /** getString(key, fallback) */
    public String method_68564(String key, String fallback) {
        return values.get(key) instanceof class_2519 s ? s.value() : fallback;
    }

    /** getInt(key, fallback) */
    public int method_68083(String key, int fallback) {
        return values.get(key) instanceof class_2514 n ? n.value().intValue() : fallback;
    }

    /** getLong(key, fallback) */
    public long method_68080(String key, long fallback) {
        return values.get(key) instanceof class_2514 n ? n.value().longValue() : fallback;
    }

    /** getBoolean(key, fallback) */
    public boolean method_68566(String key, boolean fallback) {
        return values.get(key) instanceof class_2514 n ? n.value().byteValue() != 0 : fallback;
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    /**
     * Prints map form such as {a=1}; the game prints SNBT such as {a:1}, with suffixes such as 1L
     * on longs.
     */
    @Override
    public String toString() {
        return values.toString();
    }
}
