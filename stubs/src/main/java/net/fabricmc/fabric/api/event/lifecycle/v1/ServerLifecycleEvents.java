// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API's data pack reload events are not offered by this stub.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(l -> server -> l.forEach(e -> e.onServerStarting(server)));
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(l -> server -> l.forEach(e -> e.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(l -> server -> l.forEach(e -> e.onServerStopping(server)));
    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(l -> server -> l.forEach(e -> e.onServerStopped(server)));
    public static final Event<BeforeSave> BEFORE_SAVE = Event.create(l -> (server, flush, force) -> l.forEach(e -> e.onBeforeSave(server, flush, force)));

    private ServerLifecycleEvents() {
    }

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }

    public interface BeforeSave {
        void onBeforeSave(MinecraftServer server, boolean flush, boolean force);
    }
}
