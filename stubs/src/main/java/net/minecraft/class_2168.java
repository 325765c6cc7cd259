// Stand-in for Minecraft's ServerCommandSource (Yarn: ServerCommandSource): who runs a command; feedback goes to that player's chat.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    /** getServer */
    public MinecraftServer method_9211() {
        return server;
    }

    /** getPlayer: null when no player runs the command. */
    public class_3222 method_44023() {
        return player;
    }

    /** getEntity */
    public class_1297 method_9228() {
        return player;
    }

    /** isExecutedByPlayer */
    public boolean method_43737() {
        return player != null;
    }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (player != null) {
            player.method_7353(feedback.get(), false);
        }
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        if (player != null) {
            player.method_7353(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061), false);
        }
    }
}
