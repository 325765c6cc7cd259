// Stand-in for Minecraft's Item (Yarn: Item): settings, default components, use (armour is put on), name and tooltip.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    private final class_9323 components;
    private final class_5321<class_1792> key;

    public class_1792(class_1793 settings) {
        this.components = settings.components;
        this.key = settings.key;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** getComponents: the defaults every stack of this item starts from. */
    public class_9323 method_57347() {
        return components;
    }

    /** getTranslationKey */
    public String method_7876() {
        class_2960 id = key == null ? class_2960.method_60655("minecraft", "air") : key.method_29177();
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    /** getName(stack) */
    public class_2561 method_7864(class_1799 stack) {
        return class_2561.method_43471(method_7876());
    }

    /** use: armour is put on in place of what was worn there, as the equippable component swaps it; other items do nothing. */
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        class_1304 slot = armorSlot(stack);
        if (slot == null) {
            return class_1269.field_5811;
        }
        user.method_6122(hand, user.method_6118(slot));
        user.method_5673(slot, stack);
        return class_1269.field_5812;
    }

    /** The slot an armour piece is worn in, by its armour tag; null for anything else. */
    public static class_1304 armorSlot(class_1799 stack) {
        return stack.method_31573(class_3489.field_48297) ? class_1304.field_6169 : stack.method_31573(class_3489.field_48296) ? class_1304.field_6174
                : stack.method_31573(class_3489.field_48295) ? class_1304.field_6172 : stack.method_31573(class_3489.field_48294) ? class_1304.field_6166 : null;
    }

    /** appendTooltip: the item's own lines; plain items add none. */
    public void method_67187(class_1799 stack, class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
    }

    @Override
    public String toString() {
        return key == null ? "air" : key.method_29177().toString();
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        private final Map<class_9331<?>, Object> values = new HashMap<>();
        final class_9323 components = new class_9323() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T method_58694(class_9331<? extends T> type) {
                return (T) values.get(type);
            }
        };
        class_5321<class_1792> key;

        public class_1793() {
            values.put(class_9334.field_50071, 64);
        }

        /** maxCount */
        public class_1793 method_7889(int count) {
            values.put(class_9334.field_50071, count);
            return this;
        }

        /** maxDamage: one to a stack, starting undamaged. */
        public class_1793 method_7895(int maxDamage) {
            values.put(class_9334.field_50071, 1);
            values.put(class_9334.field_50072, maxDamage);
            values.put(class_9334.field_49629, 0);
            return this;
        }

        /** registryKey */
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }
    }

    /** Stand-in for Item.TooltipContext. */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}
