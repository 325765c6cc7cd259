// Stand-in for Minecraft's ClientPlayNetworkHandler (Yarn: ClientPlayNetworkHandler): the client's connection to the server.
package net.minecraft;

import java.util.function.Consumer;

public class class_634 {
    private final Consumer<String> server;

    /** A connection whose chat commands the server runs as this client's player. */
    public class_634(Consumer<String> server) {
        this.server = server;
    }

    /** sendChatCommand: the command without its slash. */
    public void method_45730(String command) {
        server.accept(command);
    }
}
