// Stand-in for Fabric API's ServerChunkEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/**
 * Fabric API also has CHUNK_UNLOAD; this stub offers only loading.
 */
public final class ServerChunkEvents {
    public static final Event<Load> CHUNK_LOAD = Event.create(l -> (world, chunk) -> l.forEach(e -> e.onChunkLoad(world, chunk)));

    private ServerChunkEvents() {
    }

    public interface Load {
        void onChunkLoad(class_3218 world, class_2818 chunk);
    }
}
