/*
 * Holds the server-wide rune tunables: the rune cap per item, drop chances, event switches and the
 * debug default. They live in volatile static fields that other features read through the getters.
 * On server start, load reads config/runedelta.json under the method_3831 path, and first writes a
 * default file there if none exists. Each value falls back to its default when its section or key
 * is missing or unreadable. Chances are clamped to the range 0 to 1 and the cap is kept at 1 or
 * more. A failed load, and every server stop, puts all fields back to their defaults.
 */
package com.dordavik.runedelta.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dordavik.runedelta.RuneDeltaMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

public final class RuneConfig {
    /**
     * Pretty printing only shapes the layout of the written default file; parsing does not depend
     * on it.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final int DEFAULT_MAX_RUNES_PER_ITEM = 5;
    private static final double DEFAULT_DIAMOND_FRAGMENT_CHANCE = 0.07;
    private static final double DEFAULT_EMERALD_FRAGMENT_CHANCE = 0.09;
    private static final double DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE = 0.14;
    private static final double DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE = 0.2;
    private static final double DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE = 0.3;
    private static final double DEFAULT_PASSIVE_MOB_RUNE_CHANCE = 0.003;
    private static final double DEFAULT_HOSTILE_MOB_RUNE_CHANCE = 0.06;
    private static final double DEFAULT_FISHING_RUNE_CHANCE = 0.006;
    private static final double DEFAULT_DUNGEON_RUNE_CHANCE = 0.065;
    private static final double DEFAULT_VILLAGER_TRADE_RUNE_CHANCE = 0.055;
    private static final boolean DEFAULT_ENABLE_BOSSES = true;
    private static final boolean DEFAULT_ENABLE_CRUSADERS = true;
    private static final boolean DEFAULT_ENABLE_RUNE_DEBUG_DEFAULT = true;

    /**
     * Each field is volatile, so a getter called from any thread sees the latest write to that
     * field; the fields are written one at a time, not as a group.
     */
    private static volatile int maxRunesPerItem = DEFAULT_MAX_RUNES_PER_ITEM;
    private static volatile double diamondFragmentChance = DEFAULT_DIAMOND_FRAGMENT_CHANCE;
    private static volatile double emeraldFragmentChance = DEFAULT_EMERALD_FRAGMENT_CHANCE;
    private static volatile double ancientDebrisFragmentChance = DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE;
    private static volatile double emeraldDoubleFragmentChance = DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE;
    private static volatile double ancientDebrisDoubleFragmentChance = DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE;
    private static volatile double passiveMobRuneChance = DEFAULT_PASSIVE_MOB_RUNE_CHANCE;
    private static volatile double hostileMobRuneChance = DEFAULT_HOSTILE_MOB_RUNE_CHANCE;
    private static volatile double fishingRuneChance = DEFAULT_FISHING_RUNE_CHANCE;
    private static volatile double dungeonRuneChance = DEFAULT_DUNGEON_RUNE_CHANCE;
    private static volatile double villagerTradeRuneChance = DEFAULT_VILLAGER_TRADE_RUNE_CHANCE;
    private static volatile boolean enableBosses = DEFAULT_ENABLE_BOSSES;
    private static volatile boolean enableCrusaders = DEFAULT_ENABLE_CRUSADERS;
    private static volatile boolean enableRuneDebugDefault = DEFAULT_ENABLE_RUNE_DEBUG_DEFAULT;

    private RuneConfig() {
    }

    public static void register() {
        // Loading on start and resetting on stop means the values between a stop and the next
        // start are the defaults, and each start reads the file again.
        ServerLifecycleEvents.SERVER_STARTED.register(RuneConfig::load);
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> resetDefaults());
    }

    /**
     * After any load this is at least 1, because load raises smaller values to 1.
     */
    public static int maxRunesPerItem() {
        return maxRunesPerItem;
    }

    public static double diamondFragmentChance() {
        return diamondFragmentChance;
    }

    public static double emeraldFragmentChance() {
        return emeraldFragmentChance;
    }

    public static double ancientDebrisFragmentChance() {
        return ancientDebrisFragmentChance;
    }

    public static double emeraldDoubleFragmentChance() {
        return emeraldDoubleFragmentChance;
    }

    public static double ancientDebrisDoubleFragmentChance() {
        return ancientDebrisDoubleFragmentChance;
    }

    public static double passiveMobRuneChance() {
        return passiveMobRuneChance;
    }

    public static double hostileMobRuneChance() {
        return hostileMobRuneChance;
    }

    public static double fishingRuneChance() {
        return fishingRuneChance;
    }

    public static double dungeonRuneChance() {
        return dungeonRuneChance;
    }

    public static double villagerTradeRuneChance() {
        return villagerTradeRuneChance;
    }

    public static boolean enableBosses() {
        return enableBosses;
    }

    public static boolean enableCrusaders() {
        return enableCrusaders;
    }

    public static boolean enableRuneDebugDefault() {
        return enableRuneDebugDefault;
    }

    private static void load(MinecraftServer server) {
        // The file sits in a config folder under the path returned by method_3831.
        Path path = server.method_3831()
            .resolve("config")
            .resolve("runedelta.json");

        try {
            Files.createDirectories(path.getParent());
            // A default file is written only when none exists, so an existing file is never
            // overwritten, even when keys are missing from it.
            if (!Files.exists(path)) {
                writeDefault(path);
            }

            String raw = Files.readString(path);
            // Gson gives null for an empty or blank file, and in that case all values go back to
            // their defaults; JSON whose top level is not an object throws instead and is handled
            // by the catch below.
            JsonObject root = GSON.fromJson(raw, JsonObject.class);
            if (root == null) {
                resetDefaults();
                return;
            }

            // getObject never returns null, so a missing section makes only its own keys fall
            // back. For example, a file holding just {"runes":{"max_per_item":8}} sets the cap to
            // 8 and leaves every chance and switch at its default.
            JsonObject runes = getObject(root, "runes");
            JsonObject drops = getObject(root, "drops");
            JsonObject mining = getObject(drops, "mining");
            JsonObject mobs = getObject(drops, "mobs");
            JsonObject fishing = getObject(drops, "fishing");
            JsonObject rewards = getObject(drops, "rewards");
            JsonObject events = getObject(root, "events");

            // Values below 1 become 1; for example, 0 or -3 both give a cap of 1.
            maxRunesPerItem = Math.max(1, getInt(runes, "max_per_item", DEFAULT_MAX_RUNES_PER_ITEM));

            // Every chance is clamped to the range 0 to 1; for example, 1.5 becomes 1.0 and -0.2
            // becomes 0.0.
            diamondFragmentChance = clampChance(getDouble(mining, "diamond_fragment_chance", DEFAULT_DIAMOND_FRAGMENT_CHANCE));
            emeraldFragmentChance = clampChance(getDouble(mining, "emerald_fragment_chance", DEFAULT_EMERALD_FRAGMENT_CHANCE));
            ancientDebrisFragmentChance = clampChance(getDouble(mining, "ancient_debris_fragment_chance", DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE));
            emeraldDoubleFragmentChance = clampChance(getDouble(mining, "emerald_double_fragment_chance", DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE));
            ancientDebrisDoubleFragmentChance = clampChance(getDouble(mining, "ancient_debris_double_fragment_chance", DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE));

            passiveMobRuneChance = clampChance(getDouble(mobs, "passive_rune_chance", DEFAULT_PASSIVE_MOB_RUNE_CHANCE));
            hostileMobRuneChance = clampChance(getDouble(mobs, "hostile_rune_chance", DEFAULT_HOSTILE_MOB_RUNE_CHANCE));
            fishingRuneChance = clampChance(getDouble(fishing, "rune_chance", DEFAULT_FISHING_RUNE_CHANCE));

            dungeonRuneChance = clampChance(getDouble(rewards, "dungeon_rune_chance", DEFAULT_DUNGEON_RUNE_CHANCE));
            villagerTradeRuneChance = clampChance(getDouble(rewards, "villager_trade_rune_chance", DEFAULT_VILLAGER_TRADE_RUNE_CHANCE));

            enableBosses = getBoolean(events, "enable_bosses", DEFAULT_ENABLE_BOSSES);
            enableCrusaders = getBoolean(events, "enable_crusaders", DEFAULT_ENABLE_CRUSADERS);

            JsonObject debug = getObject(root, "debug");
            enableRuneDebugDefault = getBoolean(debug, "enable_rune_debug_default", DEFAULT_ENABLE_RUNE_DEBUG_DEFAULT);
        } catch (Exception ex) {
            resetDefaults();
            RuneDeltaMod.LOGGER.error("Failed to load runedelta config. Using defaults.", ex);
        }
    }

    /**
     * Builds the same section and key layout that load reads, filled with the DEFAULT_ constants.
     * A new setting needs its key added both here and in load to appear in fresh files.
     */
    private static void writeDefault(Path path) throws IOException {
        JsonObject root = new JsonObject();

        JsonObject runes = new JsonObject();
        runes.addProperty("max_per_item", DEFAULT_MAX_RUNES_PER_ITEM);
        root.add("runes", runes);

        JsonObject drops = new JsonObject();

        JsonObject mining = new JsonObject();
        mining.addProperty("diamond_fragment_chance", DEFAULT_DIAMOND_FRAGMENT_CHANCE);
        mining.addProperty("emerald_fragment_chance", DEFAULT_EMERALD_FRAGMENT_CHANCE);
        mining.addProperty("ancient_debris_fragment_chance", DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE);
        mining.addProperty("emerald_double_fragment_chance", DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE);
        mining.addProperty("ancient_debris_double_fragment_chance", DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE);
        drops.add("mining", mining);

        JsonObject mobs = new JsonObject();
        mobs.addProperty("passive_rune_chance", DEFAULT_PASSIVE_MOB_RUNE_CHANCE);
        mobs.addProperty("hostile_rune_chance", DEFAULT_HOSTILE_MOB_RUNE_CHANCE);
        drops.add("mobs", mobs);

        JsonObject fishing = new JsonObject();
        fishing.addProperty("rune_chance", DEFAULT_FISHING_RUNE_CHANCE);
        drops.add("fishing", fishing);

        JsonObject rewards = new JsonObject();
        rewards.addProperty("dungeon_rune_chance", DEFAULT_DUNGEON_RUNE_CHANCE);
        rewards.addProperty("villager_trade_rune_chance", DEFAULT_VILLAGER_TRADE_RUNE_CHANCE);
        drops.add("rewards", rewards);

        root.add("drops", drops);

        JsonObject events = new JsonObject();
        events.addProperty("enable_bosses", DEFAULT_ENABLE_BOSSES);
        events.addProperty("enable_crusaders", DEFAULT_ENABLE_CRUSADERS);
        root.add("events", events);

        JsonObject debug = new JsonObject();
        debug.addProperty("enable_rune_debug_default", DEFAULT_ENABLE_RUNE_DEBUG_DEFAULT);
        root.add("debug", debug);

        Files.writeString(path, GSON.toJson(root));
    }

    /**
     * Returns a new empty object when root is null, when the key is absent, or when its value is
     * not an object. For example, "drops": 5 is treated as an empty drops section.
     */
    private static JsonObject getObject(JsonObject root, String key) {
        if (root == null || !root.has(key) || !root.get(key).isJsonObject()) {
            return new JsonObject();
        }
        return root.getAsJsonObject(key);
    }

    /**
     * A value that cannot be read as an int, such as a JSON null, an object or an array, makes
     * getAsInt throw; the catch then returns the fallback.
     */
    private static int getInt(JsonObject root, String key, int fallback) {
        try {
            if (root == null || !root.has(key)) {
                return fallback;
            }
            return root.get(key).getAsInt();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Works the same way as getInt: an absent key or a value that cannot be converted yields the
     * fallback.
     */
    private static double getDouble(JsonObject root, String key, double fallback) {
        try {
            if (root == null || !root.has(key)) {
                return fallback;
            }
            return root.get(key).getAsDouble();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Works the same way as getInt, using getAsBoolean for the conversion.
     */
    private static boolean getBoolean(JsonObject root, String key, boolean fallback) {
        try {
            if (root == null || !root.has(key)) {
                return fallback;
            }
            return root.get(key).getAsBoolean();
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Math.min caps the value at 1.0, then Math.max raises it to at least 0.0.
     */
    private static double clampChance(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    /**
     * Used on server stop, when the file parses to null, and after any load failure; it must list
     * every field that load assigns.
     */
    private static void resetDefaults() {
        maxRunesPerItem = DEFAULT_MAX_RUNES_PER_ITEM;
        diamondFragmentChance = DEFAULT_DIAMOND_FRAGMENT_CHANCE;
        emeraldFragmentChance = DEFAULT_EMERALD_FRAGMENT_CHANCE;
        ancientDebrisFragmentChance = DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE;
        emeraldDoubleFragmentChance = DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE;
        ancientDebrisDoubleFragmentChance = DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE;
        passiveMobRuneChance = DEFAULT_PASSIVE_MOB_RUNE_CHANCE;
        hostileMobRuneChance = DEFAULT_HOSTILE_MOB_RUNE_CHANCE;
        fishingRuneChance = DEFAULT_FISHING_RUNE_CHANCE;
        dungeonRuneChance = DEFAULT_DUNGEON_RUNE_CHANCE;
        villagerTradeRuneChance = DEFAULT_VILLAGER_TRADE_RUNE_CHANCE;
        enableBosses = DEFAULT_ENABLE_BOSSES;
        enableCrusaders = DEFAULT_ENABLE_CRUSADERS;
        enableRuneDebugDefault = DEFAULT_ENABLE_RUNE_DEBUG_DEFAULT;
    }
}
