// Stand-in for Minecraft's LootTable (Yarn: LootTable): rolled by its registry key; the stand-in's tables hold nothing of their own.
package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;

public class class_52 {
    /**
     * Rolls the table with this key: it gives the drops it is handed, the stand-in's own loot, and
     * Fabric's MODIFY_DROPS changes them as mods do.
     */
    public static List<class_1799> roll(class_5321<class_52> key, class_47 context, List<class_1799> drops) {
        LootTableEvents.MODIFY_DROPS.invoker().modifyLootTableDrops(new class_6880.class_6883<>(key, new class_52()), context, drops);
        return drops;
    }
}
