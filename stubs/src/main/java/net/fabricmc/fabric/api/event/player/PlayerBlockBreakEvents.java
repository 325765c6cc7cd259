// Stand-in for Fabric API's PlayerBlockBreakEvents.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

/**
 * Fabric API also has BEFORE and CANCELED; this stub offers only AFTER.
 */
public final class PlayerBlockBreakEvents {
    public static final Event<After> AFTER = Event.create(l -> (world, player, pos, state, blockEntity) -> l.forEach(e -> e.afterBlockBreak(world, player, pos, state, blockEntity)));

    private PlayerBlockBreakEvents() {
    }

    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
