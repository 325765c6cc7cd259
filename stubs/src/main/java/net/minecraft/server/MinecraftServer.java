// Stand-in for Minecraft's MinecraftServer (Yarn: MinecraftServer): run folder, world save folder, three worlds, players, ticks and queued tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_5218;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Path runDirectory;
    private final Path saveDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_2989 advancementLoader = new class_2989();
    private final class_3485 structureTemplateManager = new class_3485();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_1267 difficulty = class_1267.field_5802;
    private int ticks;

    public MinecraftServer(Path runDirectory, long seed) {
        this.runDirectory = runDirectory;
        this.saveDirectory = runDirectory.resolve("world");
        // Only the three vanilla dimensions exist here, created fresh from the seed, while the
        // real server loads its worlds from the save, including any added by data packs.
        for (class_5321<class_1937> key : java.util.List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key, seed));
        }
    }

    /** getRunDirectory */
    public Path method_3831() {
        return runDirectory;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return saveDirectory.resolve(path.relativePath()).normalize();
    }

    /** getWorlds */
    public Iterable<class_3218> method_3738() {
        return worlds.values();
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    /** getWorld */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getCommandManager */
    public class_2170 method_3734() {
        return commandManager;
    }

    /** getAdvancementLoader */
    public class_2989 method_3851() {
        return advancementLoader;
    }

    /** getStructureTemplateManager */
    public class_3485 method_27727() {
        return structureTemplateManager;
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    public class_1267 difficulty() {
        return difficulty;
    }

    public void setDifficulty(class_1267 difficulty) {
        this.difficulty = difficulty;
    }

    /** execute: runs the task on the next tick. */
    public void execute(Runnable task) {
        // This stub always queues the task for the next tick, while the real server runs it at
        // once when called on the server thread.
        tasks.add(task);
    }

    /** One server tick: start events, queued tasks, each world's tick, end events. */
    public void tick() {
        ticks++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
        for (class_3218 world : worlds.values()) {
            ServerTickEvents.START_WORLD_TICK.invoker().onStartTick(world);
            world.tickTime();
            world.tickEntities();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
