// Stand-in for Fabric API's ClientTickEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Only the end-of-tick event is here, unlike Fabric API, which also has start-of-tick and world
 * tick events.
 */
public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(l -> client -> l.forEach(e -> e.onEndTick(client)));

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
