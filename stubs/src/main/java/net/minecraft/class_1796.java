// Stand-in for Minecraft's ItemCooldownManager (Yarn: ItemCooldownManager): the items a player cannot use for a while, with the ticks left.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> ticksLeft = new LinkedHashMap<>();

    /** set(stack, ticks) */
    public void method_62835(class_1799 stack, int ticks) {
        ticksLeft.put(stack.method_7909(), ticks);
    }

    /** isCoolingDown */
    public boolean method_7904(class_1799 stack) {
        return ticksLeft.containsKey(stack.method_7909());
    }

    /** The items cooling down and the ticks each has left, for the dev host to print. */
    public Map<class_1792, Integer> ticksLeft() {
        return ticksLeft;
    }

    void tick() {
        ticksLeft.replaceAll((item, ticks) -> ticks - 1);
        ticksLeft.values().removeIf(ticks -> ticks <= 0);
    }
}
