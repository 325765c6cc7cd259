// Stand-in for Fabric API's LootTableEvents.
package net.fabricmc.fabric.api.loot.v3;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1799;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_6880;

/**
 * Fabric API also has REPLACE, MODIFY and ALL_LOADED here.
 */
public final class LootTableEvents {
    public static final Event<ModifyDrops> MODIFY_DROPS = Event.create(l -> (table, context, drops) -> l.forEach(e -> e.modifyLootTableDrops(table, context, drops)));

    private LootTableEvents() {
    }

    public interface ModifyDrops {
        void modifyLootTableDrops(class_6880<class_52> table, class_47 context, List<class_1799> drops);
    }
}
