// Stand-in for Fabric API's ServerPlayConnectionEvents.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Fabric API also has INIT and DISCONNECT; this stub offers only JOIN.
 */
public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = Event.create(l -> (handler, sender, server) -> l.forEach(e -> e.onPlayReady(handler, sender, server)));

    private ServerPlayConnectionEvents() {
    }

    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }
}
