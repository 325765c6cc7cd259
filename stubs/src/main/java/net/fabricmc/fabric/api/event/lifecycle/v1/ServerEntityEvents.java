// Stand-in for Fabric API's ServerEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    public static final LoadEvent ENTITY_LOAD = new LoadEvent();

    private ServerEntityEvents() {
    }

    public interface Load<W extends class_1937> {
        void onLoad(class_1297 entity, W world);
    }

    /**
     * The game's event hands listeners a ServerWorld. register is generic so that a listener may
     * test {@code world instanceof class_3218}, as Java 21 allows there, under Java 17 too.
     */
    public static final class LoadEvent {
        private final List<Load<class_3218>> listeners = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <W extends class_1937> void register(Load<W> listener) {
            listeners.add((Load<class_3218>) (Load<?>) listener);
        }

        public Load<class_3218> invoker() {
            return (entity, world) -> listeners.forEach(l -> l.onLoad(entity, world));
        }
    }
}
