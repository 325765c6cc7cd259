// Stand-in for Minecraft's MinecraftClient (Yarn: MinecraftClient): the one client and its player.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** player: null until a player joins on the client side. */
    public class_746 field_1724;

    /** getInstance: null while no client runs. */
    public static class_310 method_1551() {
        return instance;
    }

    /** Starts the one client of this process. */
    public static class_310 start() {
        instance = new class_310();
        return instance;
    }
}
