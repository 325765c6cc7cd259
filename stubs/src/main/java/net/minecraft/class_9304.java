// Stand-in for Minecraft's ItemEnchantmentsComponent (Yarn: ItemEnchantmentsComponent): enchantments by id, with their levels.
package net.minecraft;

import java.util.Map;

public record class_9304(Map<class_2960, Integer> levels) {
    /** isEmpty */
    public boolean method_57543() {
        return levels.isEmpty();
    }
}
