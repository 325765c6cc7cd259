// Stand-in for Minecraft's MinecraftClient (Yarn: MinecraftClient): the one client, its player, world, screen, window, mouse and connection.
package net.minecraft;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static class_310 instance;

    /** player: null until a player joins on the client side. */
    public class_746 field_1724;
    /** world: the world the player is in. */
    public class_638 field_1687;
    /** currentScreen: null while the player is in the world. */
    public class_437 field_1755;
    /** mouse */
    public final class_312 field_1729;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** runDirectory */
    public final File field_1697;
    private final class_1041 window = new class_1041(854, 480, 1);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_634 networkHandler;

    private class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        this.field_1729 = new class_312(window.method_4480() / 2.0, window.method_4507() / 2.0);
    }

    /** getInstance: null while no client runs. */
    public static class_310 method_1551() {
        return instance;
    }

    /** Starts the one client of this process on the game's run folder. */
    public static class_310 start(File runDirectory) {
        instance = new class_310(runDirectory);
        return instance;
    }

    /** Joins the world: the client's player and world mirror the server's player, commands go to the server. */
    public void join(class_746 player, class_634 networkHandler) {
        this.field_1724 = player;
        this.field_1687 = new class_638(player);
        this.networkHandler = networkHandler;
    }

    /** getWindow */
    public class_1041 method_22683() {
        return window;
    }

    /** getNetworkHandler: null while not connected. */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** setScreen: the screen is initialised at the window's scaled size; null returns to the world. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** execute: the task runs on the client's next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
