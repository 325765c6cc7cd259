/*
 * Holds the stack being rendered in a per-thread slot, so glint code can ask for a tint without
 * the stack being passed to it. Callers set the slot before use and clear it afterward; otherwise
 * a stale stack stays visible to later calls on the same thread.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneData;

import net.minecraft.class_1799;

public final class RuneGlintState {
    // Stack currently being rendered, so glint rendering can pick a tint
    private static final ThreadLocal<class_1799> CURRENT_STACK = new ThreadLocal<>();

    private RuneGlintState() {
    }

    public static void set(class_1799 stack) {
        CURRENT_STACK.set(stack);
    }

    public static void clear() {
        CURRENT_STACK.remove();
    }

    public static class_1799 peek() {
        return CURRENT_STACK.get();
    }

    public static Tint tint() {
        class_1799 stack = CURRENT_STACK.get();
        // Returns NONE when the slot is empty, method_7960 is true, or the stack carries no runes.
        // Otherwise method_7942 chooses JADE over GOLD.
        if (stack == null || stack.method_7960() || !RuneData.hasRunes(stack)) {
            return Tint.NONE;
        }
        return stack.method_7942() ? Tint.JADE : Tint.GOLD;
    }

    public enum Tint {
        /**
         * Each channel is an 0–255 value. NONE is full white.
         */
        NONE(0xFF, 0xFF, 0xFF),
        GOLD(0xFF, 0xB8, 0x34),
        JADE(0x42, 0xD6, 0x86);

        public final int red;
        public final int green;
        public final int blue;

        Tint(int red, int green, int blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }
}
