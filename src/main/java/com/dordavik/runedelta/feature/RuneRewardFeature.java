/*
 * Adds rune books to loot drops and to villager trades. Fishing and dungeon-like chest tables each
 * roll a chance, then pick a rune by rarity with pickRune and roll a tier clamped to the rune's
 * maxTier. For fishing, an Angler Insight rod raises the chance, and each catch with such a rod is
 * recorded for its owner. For chests, structures sorted into the rare profile get higher odds,
 * better rarities and better tiers. Trades use a separate chance, and their emerald price grows
 * with tier and rarity.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1914;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_9306;

public final class RuneRewardFeature {
    /**
     * Only the professions listed here get the rune trade factory.
     */
    private static final List<class_5321<class_3852>> VILLAGER_PROFESSIONS = List.of(
            class_3852.field_17060
    );

    private RuneRewardFeature() {
    }

    public static void register() {
        registerLootIntegrations();
        registerVillagerTrades();
    }

    private static void registerLootIntegrations() {
        LootTableEvents.MODIFY_DROPS.register((lootTableKey, context, drops) -> {
            // Tables without a registry key are skipped.
            Optional<class_5321<class_52>> keyOpt = lootTableKey.method_40230();
            if (keyOpt.isEmpty()) {
                return;
            }

            class_2960 id = keyOpt.get().method_29177();
            // Lowercased so the exact fishing match and the substring checks below ignore case.
            String table = id.toString().toLowerCase(Locale.ROOT);
            class_5819 random = context.method_294();

            if (table.equals("minecraft:gameplay/fishing")) {
                // Without a tool parameter the empty stack is used, which gives no Angler Insight
                // bonus.
                class_1799 fishingTool = context.method_300(class_181.field_1229)
                        ? context.method_65013(class_181.field_1229)
                        : class_1799.field_8037;
                double chance = RuneConfig.fishingRuneChance() + fishingRuneBonusChance(fishingTool);
                // The chance is scaled by 2.5 and capped at 0.95. With a configured 0.02 and a
                // tier 2 rod (bonus 0.013), the threshold is 0.033 × 2.5 = 0.0825.
                if (random.method_43058() >= Math.min(0.95D, chance * 2.5D)) {
                    // A failed roll still counts as an Angler Insight attempt, as a non-success.
                    recordAnglerInsight(context, fishingTool, false);
                    return;
                }

                RuneDefinition rune = pickRune(random, r -> r.rarity() == RuneRarity.RARE
                    || r.rarity() == RuneRarity.EXOTIC
                        || r.rarity() == RuneRarity.ASCENDED
                        || r.rarity() == RuneRarity.LEGENDARY);
                // Recorded as a success only when a rune was actually picked, so an empty
                // candidate list counts as a miss.
                recordAnglerInsight(context, fishingTool, rune != null);
                if (rune == null) {
                    return;
                }

                // Fishing is the only path here whose tier table reaches tier 5 from tier 1.
                int fishTier = rollFishingTier(random, rune.maxTier());
                drops.add(RuneData.createSpawnedRuneBook(rune, fishTier, null, random));
                return;
            }

            // Fishing has already returned above, so only chest-like tables reach this point.
            if (!isDungeonLikeLootTable(table)) {
                return;
            }

            String profile = RuneRewardFeature.structureLootProfile(table);
            // Rare structures get 1.45 times the configured chance.
            double chanceMult = "structure_rare".equals(profile) ? 1.45D : 1.0D;
            // Dungeon Delver scales the chance for the player who opens the chest.
            if (context.method_300(class_181.field_1226) && context.method_65013(class_181.field_1226) instanceof class_1657 player) {
                chanceMult *= RuneMasteryFeature.dungeonLootMultiplier(player.method_5667());
            }
            // Capped at 1.0. With a configured 0.1 in a rare structure and Dungeon Delver, the
            // threshold is 0.1 × 1.45 × 1.12 ≈ 0.162.
            if (random.method_43058() >= Math.min(1.0D, RuneConfig.dungeonRuneChance() * chanceMult)) {
                return;
            }

            // The rare profile drops RARE and adds LEGENDARY; the common profile stops at
            // ASCENDED.
            RuneDefinition rune = "structure_rare".equals(profile)
                ? pickRune(random, r -> r.rarity() == RuneRarity.EXOTIC
                || r.rarity() == RuneRarity.ASCENDED
                || r.rarity() == RuneRarity.LEGENDARY)
                : pickRune(random, r -> r.rarity() == RuneRarity.RARE
                || r.rarity() == RuneRarity.EXOTIC
                || r.rarity() == RuneRarity.ASCENDED);
            if (rune == null) {
                return;
            }

                // Rare structures start at tier 2, unless the rune's maxTier is 1.
                int tier = "structure_rare".equals(profile)
                    ? rollRareStructureTier(random, rune.maxTier())
                    : rollEconomyTier(random, rune.maxTier());
                drops.add(RuneData.createSpawnedRuneBook(rune, tier, null, random));
        });
    }

    private static void registerVillagerTrades() {
        for (class_5321<class_3852> profession : VILLAGER_PROFESSIONS) {
            for (int level = 1; level <= 5; level++) {
                // The same factory is added at each of the five levels, so each level may roll its
                // own rune offer.
                TradeOfferHelper.registerVillagerOffers(profession, level, factories -> {
                    factories.add(RuneRewardFeature::createVillagerRuneTrade);
                });
            }
        }
    }

    private static class_1914 createVillagerRuneTrade(class_3218 world, class_1297 entity, class_5819 random) {
        // Returning null means this factory gives no offer this time.
        if (random.method_43058() >= RuneConfig.villagerTradeRuneChance()) {
            return null;
        }

        RuneDefinition rune = pickRune(random, r -> r.rarity() == RuneRarity.BASIC || r.rarity() == RuneRarity.RARE);
        if (rune == null) {
            return null;
        }

        int tier = rollEconomyTier(random, rune.maxTier());
        class_1799 runeBook = RuneData.createSpawnedRuneBook(rune, tier, null, random);
        // A tier 2 RARE rune costs 10 + 8 + 5 = 23 emeralds; a tier 1 BASIC rune costs 14.
        int emeraldCost = 10 + (tier * 4) + (rune.rarity() == RuneRarity.RARE ? 5 : 0);

        // The trailing 6 and 6 + tier × 2 are fixed per trade; the tier term gives 10 for tier 2.
        return new class_1914(
                new class_9306(class_1802.field_8687, emeraldCost),
                Optional.of(new class_9306(class_1802.field_8529, 1)),
                runeBook,
                6,
                6 + tier * 2,
                0.08f
        );
    }

    /**
     * Filters the full registry, then does a weighted pick among the matches; null when nothing
     * matches.
     */
    private static RuneDefinition pickRune(class_5819 random, Predicate<RuneDefinition> filter) {
        List<RuneDefinition> candidates = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (filter.test(rune)) {
                candidates.add(rune);
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }

        return RuneRegistry.weightedPick(random, candidates);
    }

    /**
     * The roll is bounded by 1000: below 860 gives tier 1 (86%), below 980 gives tier 2 (12%), the
     * rest gives tier 3 (2%).
     */
    private static int rollEconomyTier(class_5819 random, int maxTier) {
        int roll = random.method_43048(1000);
        int tier;
        if (roll < 860) {
            tier = 1;
        } else if (roll < 980) {
            tier = 2;
        } else {
            tier = 3;
        }

        // Clamps to [1, maxTier]: a rolled 3 becomes 2 for a rune whose maxTier is 2, and a
        // maxTier below 1 still yields 1.
        return Math.max(1, Math.min(maxTier, tier));
    }

    /**
     * Bands of 800, 130, 55, 13 and 2 out of 1000 give tiers 1 through 5.
     */
    private static int rollFishingTier(class_5819 random, int maxTier) {
        int roll = random.method_43048(1000);
        int tier;
        if (roll < 800) {
            tier = 1;
        } else if (roll < 930) {
            tier = 2;
        } else if (roll < 985) {
            tier = 3;
        } else if (roll < 998) {
            tier = 4;
        } else {
            tier = 5;
        }
        return Math.max(1, Math.min(maxTier, tier));
    }

    private static double fishingRuneBonusChance(class_1799 fishingTool) {
        if (fishingTool == null || fishingTool.method_7960()) {
            return 0.0D;
        }

        Map<String, Integer> runes = RuneData.readAppliedRunes(fishingTool);
        int tier = runes.getOrDefault("angler_insight", 0);
        if (tier <= 0) {
            return 0.0D;
        }
        // Tier 1 adds 0.009 and tier 3 adds 0.017; tiers above 5 are counted as 5, for at most
        // 0.025.
        return 0.005D + (0.004D * Math.min(5, tier));
    }

    /**
     * A catch with a rod that carries Angler Insight is an attempt of the rune for the player whose
     * bobber made it, a success when the roll gave a rune book.
     */
    private static void recordAnglerInsight(class_47 context, class_1799 fishingTool, boolean book) {
        // Records only when the rod has Angler Insight and the looting entity is a bobber with a
        // non-null owner; the proc goes to that owner's UUID.
        if (fishingRuneBonusChance(fishingTool) > 0.0D && context.method_300(class_181.field_1226)
                && context.method_65013(class_181.field_1226) instanceof class_1536 bobber && bobber.method_6947() != null) {
            PlayerRuneState.recordRuneProc(bobber.method_6947().method_5667(), "angler_insight", book, false);
        }
    }

    /**
     * Substring match, so every table path containing one of these names counts, including nested
     * chest tables.
     */
    private static boolean isDungeonLikeLootTable(String table) {
        return table.contains("simple_dungeon")
                || table.contains("abandoned_mineshaft")
                || table.contains("stronghold")
                || table.contains("bastion")
                || table.contains("ruined_portal")
                || table.contains("desert_pyramid")
                || table.contains("jungle_temple")
                || table.contains("end_city")
                || table.contains("trial_chambers")
                || table.contains("ancient_city");
    }

    /**
     * Any dungeon-like table not named here falls into the common profile.
     */
    private static String structureLootProfile(String table) {
        if (table.contains("bastion")
            || table.contains("end_city")
            || table.contains("ancient_city")
            || table.contains("trial_chambers")) {
            return "structure_rare";
        }

        return "structure_common";
    }

    /**
     * Bands of 650, 250, 85 and 15 out of 1000 give tiers 2 through 5, then the result is clamped
     * as in the other rolls.
     */
    private static int rollRareStructureTier(class_5819 random, int maxTier) {
        int roll = random.method_43048(1000);
        int tier;
        if (roll < 650) {
            tier = 2;
        } else if (roll < 900) {
            tier = 3;
        } else if (roll < 985) {
            tier = 4;
        } else {
            tier = 5;
        }

        return Math.max(1, Math.min(maxTier, tier));
    }
}
