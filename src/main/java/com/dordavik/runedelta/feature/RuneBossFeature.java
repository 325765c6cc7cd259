package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

/**
 * Rune bosses: day-gated tiers, single spawns, raids and the per-player boss clock.
 */
public final class RuneBossFeature {
    private static final long DAY_LENGTH = 24000L;
    /**
     * The night's boss comes at this time of day, the same target RuneHudOverlay counts down to.
     */
    private static final long BOSS_TIME = 18000L;
    /**
     * Each tier unlocks this many days after the one below it: initiate on day 1, veteran on day
     * 11, ascended on day 21 and infernal on day 31.
     */
    private static final int DAYS_PER_TIER = 10;
    /**
     * CrusaderRaidFeature.tuneStats tiers a boss level counts as: health (level + 1) times the
     * mob's, an infernal boss five times.
     */
    private static final int STAT_TIERS_PER_LEVEL = 10;

    private static final String BOSS_TAG = "runedelta_boss";
    private static final String TIER_TAG_PREFIX = "runedelta_boss_tier_";
    private static final String SPAWN_CHECKED_TAG = "runedelta_spawn_checked";

    private static final int VANILLA_BOSS_FRAGMENTS = 27;
    private static final int VANILLA_BOSS_UTILITY_ITEMS = 2;

    private static final Set<UUID> BOSS_CLOCK_PLAYERS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Long> LAST_BOSS_NIGHT = new ConcurrentHashMap<>();

    private RuneBossFeature() {
    }

    /**
     * Registers the night's boss, the boss clock and the death rewards of rune bosses and of the
     * Warden, the Wither and the Ender Dragon.
     */
    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(RuneBossFeature::tickNightBoss);
        ServerTickEvents.END_SERVER_TICK.register(RuneBossFeature::tickBossClock);
        ServerLivingEntityEvents.AFTER_DEATH.register(RuneBossFeature::onDeath);
        // The night record and the clock switches live only in these static maps, so a new server
        // starts with none.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            LAST_BOSS_NIGHT.clear();
            BOSS_CLOCK_PLAYERS.clear();
        });
    }

    /**
     * The highest tier the world's day allows, never above the one asked for. A token that names
     * no tier is returned unchanged, and spawnSingleAt refuses it.
     */
    public static String clampTierTokenForWorld(class_3218 world, String tier) {
        BossTier asked = parseTier(world, tier);
        if (asked == null) {
            return tier;
        }
        BossTier allowed = allowedTier(world);
        return (asked.ordinal() <= allowed.ordinal() ? asked : allowed).id;
    }

    public static SpawnResult spawnSingleAt(class_3218 world, class_3222 player, class_2338 pos, String tier, boolean strict, boolean announce) {
        return spawnSingleAt(world, player, pos, tier, strict, announce, false);
    }

    /**
     * Spawns one boss at pos. With strict, a tier the day does not allow is refused; otherwise the
     * asked tier spawns. announce tells every player in chat that the boss has risen. fromCommand
     * marks a call from the operator command, which has already checked the config switch and
     * reports its own refusal; any other caller (a den, a raid, the night's boss) is refused here
     * while bosses are disabled in the config. The message says why the command's spawn was
     * refused; where no caller shows one it is null.
     */
    public static SpawnResult spawnSingleAt(class_3218 world, class_3222 player, class_2338 pos, String tier, boolean strict, boolean announce, boolean fromCommand) {
        if (!fromCommand && !RuneConfig.enableBosses()) {
            return new SpawnResult(false, null, tier, pos);
        }
        BossTier bossTier = parseTier(world, tier);
        if (bossTier == null) {
            return new SpawnResult(false, "unknown tier '" + tier + "'. Use initiate, veteran, ascended, infernal, 1-4 or random.", tier, pos);
        }
        if (strict && bossTier.ordinal() > allowedTier(world).ordinal()) {
            return new SpawnResult(false, bossTier.id + " bosses unlock on day " + bossTier.unlockDay()
                    + " (today is day " + currentDay(world) + ").", bossTier.id, pos);
        }

        class_1588 boss = createBoss(world, player, pos, bossTier);
        if (boss == null || !world.method_8649(boss)) {
            return new SpawnResult(false, "the boss could not be created.", bossTier.id, pos);
        }
        if (announce) {
            world.method_8503().method_3760().method_43514(
                    class_2561.method_43470("[RuneDelta] " + ("AEIOU".indexOf(bossTier.label.charAt(0)) >= 0 ? "An " : "A ") + bossTier.label + " rune boss rises near "
                            + player.method_5477().getString()
                            + " at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + "!")
                            .method_27692(bossTier.color),
                    false
            );
        }
        return new SpawnResult(true, null, bossTier.id, pos);
    }

    /**
     * Spawns count bosses on open ground around the player, found as crusader raids find theirs,
     * each with its own roll when the tier is "random". The raid is announced once, not per boss.
     * Returns how many spawned.
     */
    public static int spawnRaid(class_3218 world, class_3222 player, int count, String tier, boolean strict, boolean announce) {
        int spawned = 0;
        for (int i = 0; i < count; i++) {
            class_2338 pos = CrusaderRaidFeature.findSpawnPos(world, player.method_24515());
            if (pos != null && spawnSingleAt(world, player, pos, tier, strict, false).success()) {
                spawned++;
            }
        }
        if (announce && spawned > 0) {
            world.method_8503().method_3760().method_43514(
                    class_2561.method_43470("[RuneDelta] A raid of " + spawned + " rune bosses surrounds " + player.method_5477().getString() + "!")
                            .method_27695(class_124.field_1061, class_124.field_1067),
                    false
            );
        }
        return spawned;
    }

    public static boolean toggleBossClock(class_3222 player) {
        UUID id = player.method_5667();
        if (BOSS_CLOCK_PLAYERS.remove(id)) {
            return false;
        }
        BOSS_CLOCK_PLAYERS.add(id);
        return true;
    }

    // -------------------------------------------------------------------------
    // Tiers and day gating
    // -------------------------------------------------------------------------

    /**
     * Day 1 is the first day, as the guide counts: time of day 0 to 23999.
     */
    private static long currentDay(class_3218 world) {
        return world.method_8532() / DAY_LENGTH + 1;
    }

    private static BossTier allowedTier(class_3218 world) {
        long unlocked = (currentDay(world) - 1) / DAYS_PER_TIER;
        return BossTier.values()[(int) Math.min(BossTier.values().length - 1, unlocked)];
    }

    /**
     * Names, any case, and 1 to 4 pick a tier. Null, blank and "random" roll one of the tiers the
     * day allows. Anything else returns null.
     */
    private static BossTier parseTier(class_3218 world, String token) {
        if (token == null || token.isBlank() || token.equalsIgnoreCase("random")) {
            return BossTier.values()[world.method_8409().method_43048(allowedTier(world).ordinal() + 1)];
        }
        String key = token.trim().toLowerCase(Locale.ROOT);
        for (BossTier tier : BossTier.values()) {
            if (tier.id.equals(key) || key.equals(String.valueOf(tier.level))) {
                return tier;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Boss creation
    // -------------------------------------------------------------------------

    /**
     * A boss is made as CrusaderRaidFeature makes its units: placed, named, equipped with runed
     * gear and scaled by its tier.
     */
    private static class_1588 createBoss(class_3218 world, class_3222 player, class_2338 pos, BossTier tier) {
        class_1588 boss = tier.type.method_5883(world, class_3730.field_16467);
        if (boss == null) {
            return null;
        }
        CrusaderRaidFeature.placeMob(world, boss, pos);
        boss.method_5780(BOSS_TAG);
        boss.method_5780(TIER_TAG_PREFIX + tier.id);
        // MobRuneSpawnFeature skips mobs that already carry this tag, so the boss keeps its gear.
        boss.method_5780(SPAWN_CHECKED_TAG);
        CrusaderRaidFeature.showName(boss, class_2561.method_43470(tier.label + " ")
                .method_27692(tier.color)
                .method_10852(class_2561.method_43470("Rune Boss")
                        .method_27695(class_124.field_1079, class_124.field_1067)));

        class_1792[] gear = tier.gear;
        class_1304[] slots = {class_1304.field_6173, class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
        for (int i = 0; i < slots.length; i++) {
            class_1799 stack = new class_1799(gear[i]);
            // Up to level runes an item, capped by the config limit, of the tier's rarity and rune tiers.
            CrusaderRaidFeature.applyRunes(stack, Math.min(tier.level, RuneConfig.maxRunesPerItem()), tier.minRuneTier, tier.maxRuneTier,
                    tier.maxRarity, world.method_8409());
            boss.method_5673(slots[i], stack);
        }
        CrusaderRaidFeature.tuneStats(boss, tier.level * STAT_TIERS_PER_LEVEL);
        if (!player.method_68878()) {
            boss.method_5980(player);
        }
        return boss;
    }

    /**
     * A tier in the band; createRuneBook clamps it to the rune's own maximum.
     */
    private static int rollRuneTier(BossTier tier, class_5819 random) {
        return tier.minRuneTier + random.method_43048(tier.maxRuneTier - tier.minRuneTier + 1);
    }

    // -------------------------------------------------------------------------
    // The night's boss and the boss clock
    // -------------------------------------------------------------------------

    /**
     * From time of day 18000 to the end of the day, checked once a second, a boss of a tier the
     * day allows rises near a random survival player in the Overworld. The day is recorded only
     * once a boss has spawned, so a failed try is repeated on the next check that night.
     */
    private static void tickNightBoss(class_3218 world) {
        if (!RuneConfig.enableBosses()) return;
        if (world.method_27983() != class_1937.field_25179) return;
        // On Peaceful the game removes hostile mobs, as CrusaderRaidFeature's scheduler knows.
        if (world.method_8407() == class_1267.field_5801) return;
        if (world.method_75260() % 20L != 0L) return;
        if (world.method_8532() % DAY_LENGTH < BOSS_TIME) return;

        String key = world.method_27983().method_29177().toString();
        long day = world.method_8532() / DAY_LENGTH;
        Long last = LAST_BOSS_NIGHT.get(key);
        if (last != null && last == day) return;

        List<class_3222> players = world.method_18766(p -> !p.method_7325() && !p.method_68878() && p.method_5805());
        if (players.isEmpty()) return;
        class_3222 target = players.get(world.method_8409().method_43048(players.size()));
        class_2338 pos = CrusaderRaidFeature.findSpawnPos(world, target.method_24515());
        if (pos != null && spawnSingleAt(world, target, pos, "random", true, true).success()) {
            LAST_BOSS_NIGHT.put(key, day);
        }
    }

    /**
     * Once a second each player with the clock on sees the HUD's countdown on the action bar.
     */
    private static void tickBossClock(MinecraftServer server) {
        if (server.method_3780() % 20 != 0) return;
        for (UUID id : BOSS_CLOCK_PLAYERS) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) continue;
            player.method_7353(countdown(player.method_73183().method_8532()), true);
        }
    }

    /**
     * "Rune Boss: mm:ss", the time left until the next BOSS_TIME at this time of day, as
     * RuneHudOverlay and the boss clock show it.
     */
    public static class_2561 countdown(long timeOfDay) {
        long dayTime = timeOfDay % DAY_LENGTH;
        // Adding a full day before the modulo keeps the result non-negative after the target has
        // passed. For example, dayTime 20000 gives (18000 - 20000 + 24000) % 24000 = 22000 ticks,
        // which is 1100 s and shows as 18:20. At exactly 18000 it shows 00:00.
        long ticksTo = (BOSS_TIME - dayTime + DAY_LENGTH) % DAY_LENGTH;
        long seconds = ticksTo / 20L;
        long minutes = seconds / 60L;
        long rem = seconds % 60L;

        // Red at 2 minutes or less, the second colour up to 10 minutes, and the third beyond that.
        class_124 urgency = minutes <= 2 ? class_124.field_1061 : (minutes <= 10 ? class_124.field_1054 : class_124.field_1060);
        return class_2561.method_43470("Rune Boss: ")
            .method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470(String.format("%02d:%02d", minutes, rem)).method_27692(urgency));
    }

    // -------------------------------------------------------------------------
    // Rewards
    // -------------------------------------------------------------------------

    /**
     * Only kills by a player reward anything: the rewards and advancements go to the killer.
     */
    private static void onDeath(class_1309 entity, class_1282 source) {
        if (!(entity.method_73183() instanceof class_3218 world)) return;
        if (!(source.method_5529() instanceof class_3222 killer)) return;
        if (entity.method_5752().contains(BOSS_TAG)) {
            rewardRuneBoss(entity, world, killer);
        } else if (entity.method_5864() == class_1299.field_38095) {
            rewardVanillaBoss(world, killer, "warden");
        } else if (entity.method_5864() == class_1299.field_6119) {
            rewardVanillaBoss(world, killer, "wither");
        } else if (entity.method_5864() == class_1299.field_6116) {
            rewardVanillaBoss(world, killer, "ender_dragon");
        }
    }

    /**
     * level books from the boss pool of the tier's rarity band, times the killer's
     * bossRuneDropMultiplier; the fraction left over is the chance of one more book. A veteran
     * (2 books) with boss_scholar (1.18) gives 2, or 3 with chance 0.36.
     */
    private static void rewardRuneBoss(class_1309 boss, class_3218 world, class_3222 killer) {
        BossTier tier = Arrays.stream(BossTier.values()).filter(candidate -> boss.method_5752().contains(TIER_TAG_PREFIX + candidate.id))
                .findFirst().orElseThrow();
        double scaled = tier.level * RuneMasteryFeature.bossRuneDropMultiplier(killer.method_5667());
        int books = (int) scaled;
        if (world.field_9229.method_43058() < scaled - books) {
            books++;
        }
        for (int i = 0; i < books; i++) {
            // A rune this world keeps bosses from dropping is drawn again, so the books come from
            // the pool canDropFromSource allows; each band holds runes every world allows.
            RuneDefinition rune;
            do {
                rune = RuneBossStructureFeature.randomRuneByRarity(tier.minRarity, tier.maxRarity, world);
            } while (rune != null && !RuneDiscoveryFeature.canDropFromSource(rune, RuneDiscoveryFeature.RuneDropSource.BOSS, world));
            if (rune != null) {
                RuneGameplayFeature.handOver(killer, RuneData.createSpawnedRuneBook(rune, rollRuneTier(tier, world.field_9229), null, world.field_9229));
            }
        }
        RuneAdvancementFeature.onBossDefeated(killer, tier.id);
    }

    /**
     * One legendary rune book, never the one this boss type gave the killer last time, 2 utility
     * items and 27 Rune Fragments.
     */
    private static void rewardVanillaBoss(class_3218 world, class_3222 killer, String bossType) {
        String last = PlayerRuneState.getLastBossLegendary(killer.method_5667(), bossType);
        List<RuneDefinition> legendaries = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.byRarity(RuneRarity.LEGENDARY)) {
            if (!rune.id().equals(last)
                    && RuneDiscoveryFeature.canDropFromSource(rune, RuneDiscoveryFeature.RuneDropSource.BOSS, world)) {
                legendaries.add(rune);
            }
        }
        if (!legendaries.isEmpty()) {
            RuneDefinition legendary = RuneRegistry.weightedPick(world.field_9229, legendaries);
            RuneGameplayFeature.handOver(killer, RuneData.createSpawnedRuneBook(legendary, 1, null, world.field_9229));
            PlayerRuneState.setLastBossLegendary(killer.method_5667(), bossType, legendary.id());
        }
        for (int i = 0; i < VANILLA_BOSS_UTILITY_ITEMS; i++) {
            RuneGameplayFeature.handOver(killer, CrusaderRaidFeature.rollUtilityItem(world.field_9229));
        }
        RuneGameplayFeature.handOver(killer, new class_1799(ModItems.RUNE_FRAGMENT, VANILLA_BOSS_FRAGMENTS));
    }

    public record SpawnResult(boolean success, String message, String tier, class_2338 location) {
    }

    /**
     * Tiers in unlock order. Each names its mob, its gear (weapon, helmet, chestplate, leggings,
     * boots), the rarity ranks and rune tiers of the runes on that gear and in its drops.
     */
    private enum BossTier {
        INITIATE("initiate", "Initiate", 1, class_124.field_1060, class_1299.field_6051, 1, 2, 1, 2,
                class_1802.field_8371, class_1802.field_8283, class_1802.field_8873, class_1802.field_8218, class_1802.field_8313),
        VETERAN("veteran", "Veteran", 2, class_124.field_1054, class_1299.field_6117, 2, 3, 2, 3,
                class_1802.field_8475, class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660),
        ASCENDED("ascended", "Ascended", 3, class_124.field_1065, class_1299.field_6076, 3, 4, 3, 4,
                class_1802.field_8802, class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285),
        INFERNAL("infernal", "Infernal", 4, class_124.field_1061, class_1299.field_6076, 4, 6, 4, 5,
                class_1802.field_22025, class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030);

        private final String id;
        private final String label;
        private final int level;
        private final class_124 color;
        private final class_1299<? extends class_1588> type;
        private final int minRarity;
        private final int maxRarity;
        private final int minRuneTier;
        private final int maxRuneTier;
        private final class_1792[] gear;

        BossTier(String id, String label, int level, class_124 color, class_1299<? extends class_1588> type,
                 int minRarity, int maxRarity, int minRuneTier, int maxRuneTier, class_1792... gear) {
            this.id = id;
            this.label = label;
            this.level = level;
            this.color = color;
            this.type = type;
            this.minRarity = minRarity;
            this.maxRarity = maxRarity;
            this.minRuneTier = minRuneTier;
            this.maxRuneTier = maxRuneTier;
            this.gear = gear;
        }

        private long unlockDay() {
            return 1L + (long) ordinal() * DAYS_PER_TIER;
        }
    }
}
