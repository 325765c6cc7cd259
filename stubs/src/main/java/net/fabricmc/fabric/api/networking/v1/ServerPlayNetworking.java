// Stand-in for Fabric API's ServerPlayNetworking: a payload goes through its codec and on to the client side.
package net.fabricmc.fabric.api.networking.v1;

import java.util.function.BiConsumer;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    /** Where decoded payloads go: the dev host's client side, or nowhere while none is running. */
    public static BiConsumer<class_3222, class_8710> clientSide = (player, payload) -> {
    };

    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_8710.class_9155<? super class_9129, class_8710> type = PayloadTypeRegistry.playS2C().get((class_8710.class_9154<class_8710>) payload.method_56479());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered payload " + payload.method_56479());
        }
        class_9139<? super class_9129, class_8710> codec = type.codec();
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        buf.flip();
        clientSide.accept(player, codec.decode(buf));
    }
}
