// Stand-in for Minecraft's ItemStack (Yarn: ItemStack): item, count, and components as changes over the item's defaults.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);

    private final class_1792 item;
    private int count;
    /** A present value replaces the default; an empty Optional records a removed default. */
    private final Map<class_9331<?>, Optional<Object>> changes = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /** isEmpty */
    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf */
    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    /** isIn(tag) */
    public boolean method_31573(class_6862<class_1792> tag) {
        return tag.contains(method_7909());
    }

    /** getCount */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        count += amount;
    }

    /** decrement */
    public void method_7934(int amount) {
        count -= amount;
    }

    /** getMaxCount */
    public int method_7914() {
        return method_58695(class_9334.field_50071, 1);
    }

    /** isDamageable */
    public boolean method_7963() {
        return method_58695(class_9334.field_50072, 0) > 0 && method_58694(class_9334.field_49629) != null;
    }

    /** getDamage */
    public int method_7919() {
        return method_58695(class_9334.field_49629, 0);
    }

    /** damage(amount, entity, slot): a damageable item wears by the amount and breaks at its max damage. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (!method_7963()) {
            return;
        }
        method_57379(class_9334.field_49629, Math.min(method_7919() + amount, method_58695(class_9334.field_50072, 0)));
        if (method_7919() >= method_58695(class_9334.field_50072, 0)) {
            method_7934(1);
        }
    }

    /** hasEnchantments: the enchantments component holds at least one. */
    public boolean method_7942() {
        class_9304 enchantments = method_58694(class_9334.field_49633);
        return enchantments != null && !enchantments.method_57543();
    }

    /** hasGlint, as ItemStackGlintMixin targets it: the glint override if set, else the item's glint, which enchantments give. */
    public boolean method_7958() {
        Boolean override = method_58694(class_9334.field_49641);
        return override != null ? override : method_7942();
    }

    /** get: the change if there is one, else the item's default. */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        Optional<Object> change = changes.get(type);
        if (change != null) {
            return (T) change.orElse(null);
        }
        return method_7960() ? null : item.method_57347().method_58694(type);
    }

    /** getOrDefault */
    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    /** set: setting the item's default value back clears the change. */
    public <T> T method_57379(class_9331<T> type, T value) {
        T old = method_58694(type);
        Object base = method_7960() ? null : item.method_57347().method_58694(type);
        if (value == null) {
            method_57381(type);
        } else if (value.equals(base)) {
            changes.remove(type);
        } else {
            changes.put(type, Optional.of(value));
        }
        return old;
    }

    /** remove: removing a default records the removal. */
    public <T> T method_57381(class_9331<? extends T> type) {
        T old = method_58694(type);
        if (!method_7960() && item.method_57347().method_57832(type)) {
            changes.put(type, Optional.empty());
        } else {
            changes.remove(type);
        }
        return old;
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.changes.putAll(changes);
        return copy;
    }

    /** use: the item's own use */
    public class_1269 method_7913(class_1937 world, class_1657 user, class_1268 hand) {
        return method_7909().method_7836(world, user, hand);
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.changes.equals(b.changes);
    }

    /** getName: the custom name, else the item's name. */
    public class_2561 method_7964() {
        class_2561 custom = method_58694(class_9334.field_49631);
        return custom != null ? custom : method_7909().method_7864(this);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
