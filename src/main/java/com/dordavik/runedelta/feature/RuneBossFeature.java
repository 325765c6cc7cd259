package com.dordavik.runedelta.feature;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Rune bosses: day-gated tiers, single spawns, raids and the per-player boss clock.
 */
public final class RuneBossFeature {
    private static final Set<UUID> BOSS_CLOCK_PLAYERS = ConcurrentHashMap.newKeySet();

    private RuneBossFeature() {
    }

    public static void register() {
    }

    public static String clampTierTokenForWorld(class_3218 world, String tier) {
        return tier;
    }

    public static SpawnResult spawnSingleAt(class_3218 world, class_3222 player, class_2338 pos, String tier, boolean strict, boolean announce) {
        return spawnSingleAt(world, player, pos, tier, strict, announce, false);
    }

    public static SpawnResult spawnSingleAt(class_3218 world, class_3222 player, class_2338 pos, String tier, boolean strict, boolean announce, boolean fromCommand) {
        return new SpawnResult(false, "rune bosses cannot spawn yet.", tier, pos);
    }

    public static int spawnRaid(class_3218 world, class_3222 player, int count, String tier, boolean strict, boolean announce) {
        return 0;
    }

    public static boolean toggleBossClock(class_3222 player) {
        UUID id = player.method_5667();
        if (BOSS_CLOCK_PLAYERS.remove(id)) {
            return false;
        }
        BOSS_CLOCK_PLAYERS.add(id);
        return true;
    }

    public record SpawnResult(boolean success, String message, String tier, class_2338 location) {
    }
}
