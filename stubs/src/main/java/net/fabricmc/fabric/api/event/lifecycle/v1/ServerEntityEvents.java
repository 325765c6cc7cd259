// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

/**
 * Fabric API also has ENTITY_UNLOAD; this stub offers only loading.
 */
public final class ServerEntityEvents {
    public static final Event<Load> ENTITY_LOAD = Event.create(l -> (entity, world) -> l.forEach(e -> e.onLoad(entity, world)));

    private ServerEntityEvents() {
    }

    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }
}
