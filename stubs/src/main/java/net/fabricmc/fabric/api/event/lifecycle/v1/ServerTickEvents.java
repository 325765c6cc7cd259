// Stand-in for Fabric API's ServerTickEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    public static final Event<StartTick> START_SERVER_TICK = Event.create(l -> server -> l.forEach(e -> e.onStartTick(server)));
    public static final Event<EndTick> END_SERVER_TICK = Event.create(l -> server -> l.forEach(e -> e.onEndTick(server)));
    public static final Event<StartWorldTick> START_WORLD_TICK = Event.create(l -> world -> l.forEach(e -> e.onStartTick(world)));
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(l -> world -> l.forEach(e -> e.onEndTick(world)));

    private ServerTickEvents() {
    }

    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    public interface StartWorldTick {
        void onStartTick(class_3218 world);
    }

    public interface EndWorldTick {
        void onEndTick(class_3218 world);
    }
}
