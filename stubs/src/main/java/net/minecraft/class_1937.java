// Stand-in for Minecraft's World (Yarn: World): blocks over a simple terrain (stone below y 64, air above), block entities and entities; its tick brews, ages dropped items and moves players.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = key("overworld");
    /** NETHER */
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    /** END */
    public static final class_5321<class_1937> field_25181 = key("the_end");

    public final class_5819 field_9229;
    private final MinecraftServer server;
    private final class_5321<class_1937> registryKey;
    private final long seed;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private long time;
    private long timeOfDay;
    private boolean raining;
    private final class_8109 damageSources = new class_8109();

    public class_1937(MinecraftServer server, class_5321<class_1937> registryKey, long seed) {
        this.server = server;
        this.registryKey = registryKey;
        this.seed = seed;
        this.field_9229 = class_5819.method_43049(seed ^ registryKey.id().hashCode());
    }

    private static class_5321<class_1937> key(String path) {
        return class_5321.method_29179(class_5321.method_29180(class_2960.method_60654("dimension")), class_2960.method_60654(path));
    }

    /** getServer */
    public MinecraftServer method_8503() {
        return server;
    }

    /** getRegistryKey */
    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /** getRandom */
    public class_5819 method_8409() {
        return field_9229;
    }

    /** getDamageSources */
    public class_8109 method_48963() {
        return damageSources;
    }

    /** getDifficulty */
    public class_1267 method_8407() {
        return server.difficulty();
    }

    /** getLocalDifficulty */
    public class_1266 method_8404(class_2338 pos) {
        return new class_1266(method_8407());
    }

    /** getSeed */
    public long method_8412() {
        return seed;
    }

    /** getTime */
    public long method_75260() {
        return time;
    }

    /** getTimeOfDay */
    public long method_8532() {
        return timeOfDay;
    }

    public void setTimeOfDay(long timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    /** Advances world time and time of day by one tick. */
    public void tickTime() {
        time++;
        timeOfDay++;
    }

    /** isRaining */
    public boolean method_8419() {
        return raining;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining || thundering;
    }

    /** getBottomY */
    public int method_31607() {
        return -64;
    }

    /** getTopYInclusive */
    public int method_31600() {
        return 319;
    }

    /** getBlockState: a placed block, else the terrain. */
    public class_2680 method_8320(class_2338 pos) {
        class_2680 placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        return (pos.method_10264() < 64 && pos.method_10264() >= method_31607() ? class_2246.field_10340 : class_2246.field_10124).method_9564();
    }

    /** setBlockState: a chest or brewing stand gets its block entity; any other block drops it. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos, state);
        if (state.method_27852(class_2246.field_10034)) {
            blockEntities.put(pos, new class_2595(pos));
        } else if (state.method_27852(class_2246.field_10333)) {
            blockEntities.putIfAbsent(pos, new class_2589(pos));
        } else {
            blockEntities.remove(pos);
        }
        return true;
    }

    /** breakBlock(pos, drop, breakingEntity): with drop, the block's loot drops (no tool); then the block turns to air. */
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breakingEntity) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        if (drop) {
            class_2248.method_9511(state, this, pos, method_8321(pos), breakingEntity, class_1799.field_8037);
        }
        method_8652(pos, class_2246.field_10124.method_9564(), 3);
        return true;
    }

    /**
     * The game's tick of what the stand-in world holds: brewing stands brew, item entities age and
     * players tick: their attack and item cooldowns count, and they move by their velocity (see
     * class_1297.move).
     */
    public void tickEntities() {
        for (Map.Entry<class_2338, class_2586> entry : new ArrayList<>(blockEntities.entrySet())) {
            if (entry.getValue() instanceof class_2589 brewingStand) {
                class_2589.method_31665(this, entry.getKey(), method_8320(entry.getKey()), brewingStand);
            }
        }
        for (class_1297 entity : entities()) {
            if (entity instanceof class_1542 item) {
                item.tickAge();
            } else if (entity instanceof class_3222 player) {
                player.tickPlayer();
            }
        }
    }

    /** getBlockEntity */
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /**
     * getTopY(heightmap, x, z): one above the highest non-air block, or for
     * MOTION_BLOCKING_NO_LEAVES the highest solid one, so grass and leaves stand at that height.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = method_31600(); y >= method_31607(); y--) {
            class_2680 state = method_8320(new class_2338(x, y, z));
            if (type == class_2902.class_2903.field_13203 ? state.method_26225() : !state.method_26215()) {
                return y + 1;
            }
        }
        return method_31607();
    }

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    /** Every entity in the world that has not been removed. */
    public List<class_1297> entities() {
        entities.removeIf(class_1297::method_31481);
        return new ArrayList<>(entities);
    }

    /** getEntitiesByClass */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** playSound at a block: the dev host plays no sound. */
    public void method_8396(class_1297 source, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** playSound at a position: the dev host plays no sound. */
    public void method_43128(class_1297 source, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    @Override
    public String toString() {
        return registryKey.id().toString();
    }
}
