/*
 * Gives hostile mobs a chance to spawn carrying rune-bearing gear, with the odds, the gear and the
 * rune strength all scaled by the world's difficulty. register hooks onEntityLoad into the entity
 * load event. The handler tags each hostile mob once, rolls a difficulty-scaled chance from
 * RuneConfig, then picks or creates a main-hand item and adds runes to it before doing the same
 * for four armor slots. applyRunesToItem collects the registry runes allowed in the current world,
 * fitting the item and under the rarity cap, shuffles them and applies them through RuneData until
 * enough succeed. Every roll draws from world.field_9229, so results depend on the order of calls
 * within one load.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public final class MobRuneSpawnFeature {
    // Marks mobs that have already been rolled so reloading them does not roll again.
    private static final String TAG = "runedelta_spawn_checked";

    private MobRuneSpawnFeature() {
    }

    public static void register() {
        // Calling this twice registers the handler twice, though the tag set by the first run
        // still stops a second roll.
        ServerEntityEvents.ENTITY_LOAD.register(MobRuneSpawnFeature::onEntityLoad);
    }

    private static void onEntityLoad(class_1297 entity, net.minecraft.class_3218 world) {
        // Only entities that pass both type checks are handled. The hostile binding is needed
        // because getOrCreateMainHand takes that type.
        if (!(entity instanceof class_1308 mob) || !(mob instanceof class_1588 hostile)) {
            return;
        }
        if (mob.method_5752().contains(TAG)) {
            return;
        }
        // The tag is added before the chance roll, so a mob that loses the roll is marked too and
        // never rolls again on later loads.
        mob.method_5780(TAG);
        class_1267 difficulty = world.method_8407();
        double chance = getDifficultyChance(difficulty);
        // Example: hostileMobRuneChance 0.2 on field_5802 gives 0.26, so a draw of 0.30 skips the
        // mob. A config value of 0 or below turns the feature off.
        if (chance <= 0.0 || world.field_9229.method_43058() >= chance) {
            return;
        }
        int maxRarityRank = getMaxRarityRank(difficulty);
        // The result may be the mob's existing main-hand item, a new item or an empty stack. Only
        // a non-empty result gets runes, is equipped and is given a drop chance.
        class_1799 weapon = getOrCreateMainHand(hostile, difficulty, world);
        if (!weapon.method_7960()) {
            applyRunesToItem(weapon, rollWeaponRuneCount(difficulty, world), maxRarityRank, difficulty, world);
            mob.method_5673(class_1304.field_6173, weapon);
            mob.method_5946(class_1304.field_6173, (float) getMainHandDropChance(difficulty));
        }
        // Armor is processed even when the weapon step produced nothing.
        applyArmorRunes(mob, maxRarityRank, difficulty, world);
    }

    private static void applyArmorRunes(class_1308 mob, int maxRarityRank, class_1267 difficulty, net.minecraft.class_3218 world) {
        double spawnChance = getArmorSpawnChance(difficulty);
        // The count is rolled once, so all four armor pieces ask for the same number of runes.
        int runeCount = rollArmorRuneCount(difficulty, world);
        applyArmorPiece(mob, class_1304.field_6169, spawnChance, runeCount, maxRarityRank, difficulty, world);
        applyArmorPiece(mob, class_1304.field_6174, spawnChance, runeCount, maxRarityRank, difficulty, world);
        applyArmorPiece(mob, class_1304.field_6172, spawnChance, runeCount, maxRarityRank, difficulty, world);
        applyArmorPiece(mob, class_1304.field_6166, spawnChance, runeCount, maxRarityRank, difficulty, world);
    }

    private static void applyArmorPiece(class_1308 mob,
                                        class_1304 slot,
                                        double spawnChance,
                                        int runeCount,
                                        int maxRarityRank,
                                        class_1267 difficulty,
                                        net.minecraft.class_3218 world) {
        class_1799 stack = mob.method_6118(slot);
        // An empty slot gets a new piece with probability spawnChance. A slot that already holds
        // an item keeps it and still receives runes and the drop chance.
        if (stack.method_7960() && world.field_9229.method_43058() < spawnChance) {
            class_1792 piece = getArmorMaterialForTier(difficulty, slot, world);
            stack = new class_1799(piece);
        }
        if (stack.method_7960()) {
            return;
        }
        applyRunesToItem(stack, runeCount, maxRarityRank, difficulty, world);
        mob.method_5673(slot, stack);
        mob.method_5946(slot, (float) getArmorDropChance(difficulty));
    }

    private static class_1799 getOrCreateMainHand(class_1588 entity, class_1267 difficulty, net.minecraft.class_3218 world) {
        class_1799 hand = entity.method_6118(class_1304.field_6173);
        if (!hand.method_7960()) {
            return hand;
        }
        class_1299<?> type = entity.method_5864();
        // Three entity types get one of two items, the first with 70% odds. The next checks give
        // fixed or difficulty-dependent items, two types get an empty stack and so no weapon, and
        // every other type falls back to randomMeleeWeapon.
        if (type == class_1299.field_6137 || type == class_1299.field_6098 || type == class_1299.field_49148) {
            return new class_1799(world.field_9229.method_43058() < 0.70D ? class_1802.field_8102 : class_1802.field_8399);
        }
        if (type == class_1299.field_22281) {
            return new class_1799(class_1802.field_8845);
        }
        if (type == class_1299.field_6123) {
            return new class_1799(world.field_9229.method_43058() < 0.55D ? class_1802.field_8547 : class_1802.field_8371);
        }
        if (type == class_1299.field_6117) {
            return new class_1799(difficulty == class_1267.field_5807 ? class_1802.field_8556 : class_1802.field_8475);
        }
        if (type == class_1299.field_6076) {
            return new class_1799(difficulty == class_1267.field_5807 ? class_1802.field_8802 : class_1802.field_8528);
        }
        if (type == class_1299.field_6046 || type == class_1299.field_6099) {
            return class_1799.field_8037;
        }
        return new class_1799(randomMeleeWeapon(difficulty, world));
    }

    private static class_1792 randomMeleeWeapon(class_1267 difficulty, net.minecraft.class_3218 world) {
        // The roll, 0 to 99, is compared against cumulative thresholds. Example: on field_5802 a
        // roll of 60 passes 32 and 55 but not 80, giving the third item. The default case ignores
        // the roll.
        int roll = world.field_9229.method_43048(100);
        return switch (difficulty) {
            case field_5805 -> roll < 35 ? class_1802.field_8528
                    : roll < 70 ? class_1802.field_8371
                    : roll < 88 ? class_1802.field_8062
                    : class_1802.field_8475;
            case field_5802 -> roll < 32 ? class_1802.field_8371
                    : roll < 55 ? class_1802.field_8475
                    : roll < 80 ? class_1802.field_8802
                    : roll < 92 ? class_1802.field_8556
                    : class_1802.field_8845;
            case field_5807 -> roll < 20 ? class_1802.field_8371
                    : roll < 55 ? class_1802.field_8802
                    : roll < 75 ? class_1802.field_8556
                    : roll < 90 ? class_1802.field_22022
                    : class_1802.field_22025;
            default -> class_1802.field_8371;
        };
    }

    private static class_1792 getArmorMaterialForTier(class_1267 difficulty, class_1304 slot, net.minecraft.class_3218 world) {
        String tier;
        switch (difficulty) {
            // The tier string is chosen once and then mapped to the item for the slot; the default
            // slot case returns the iron head item. The chain tier only occurs for field_5805.
            case field_5805 -> tier = world.field_9229.method_43058() < 0.55D ? "chain" : "iron";
            case field_5802 -> tier = world.field_9229.method_43058() < 0.65D ? "iron" : "diamond";
            case field_5807 -> tier = world.field_9229.method_43058() < 0.35D ? "iron" : "diamond";
            default -> tier = "iron";
        }

        return switch (slot) {
            case field_6169 -> tier.equals("chain") ? class_1802.field_8283 : tier.equals("iron") ? class_1802.field_8743 : class_1802.field_8805;
            case field_6174 -> tier.equals("chain") ? class_1802.field_8873 : tier.equals("iron") ? class_1802.field_8523 : class_1802.field_8058;
            case field_6172 -> tier.equals("chain") ? class_1802.field_8218 : tier.equals("iron") ? class_1802.field_8396 : class_1802.field_8348;
            case field_6166 -> tier.equals("chain") ? class_1802.field_8313 : tier.equals("iron") ? class_1802.field_8660 : class_1802.field_8285;
            default -> class_1802.field_8743;
        };
    }

    private static void applyRunesToItem(class_1799 item,
                                         int requestedCount,
                                         int maxRarityRank,
                                         class_1267 difficulty,
                                         net.minecraft.class_3218 world) {
        if (item == null || item.method_7960()) {
            return;
        }

        int maxRunesPerItem = RuneConfig.maxRunesPerItem();
        // requestedCount is capped by RuneConfig.maxRunesPerItem and raised to at least 1.
        // Example: a request of 4 with a cap of 3 gives 3, and a request of 0 still gives 1.
        int count = Math.max(1, Math.min(requestedCount, maxRunesPerItem));

        List<RuneDefinition> candidates = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (!canSpawnRuneInWorld(rune, world)) {
                continue;
            }
            // Runes that cannot apply to this item, or whose rarity rank is above the difficulty
            // cap, are left out.
            if (!rune.canApply(item) || rune.rarity().rank() > maxRarityRank) {
                continue;
            }
            candidates.add(rune);
        }
        if (candidates.isEmpty()) {
            return;
        }

        // Shuffling makes the choice of runes depend on the world's random source rather than on
        // registry order.
        shuffleInPlace(candidates, world.field_9229);

        int applied = 0;
        for (RuneDefinition rune : candidates) {
            // A tier is rolled for every rune tried, including runes that then fail to apply, and
            // each roll takes one more draw from the random source.
            int tier = rollMobTier(rune.maxTier(), difficulty, world);
            RuneData.ApplyStatus status = RuneData.applyRune(item, rune, tier, null, maxRunesPerItem);
            // Only APPLIED and UPGRADED count toward the target. Any other status moves on to the
            // next candidate, so fewer than count runes end up applied if the candidates run out
            // first.
            if (status == RuneData.ApplyStatus.APPLIED || status == RuneData.ApplyStatus.UPGRADED) {
                applied++;
            }
            if (applied >= count) {
                break;
            }
        }
    }

    // Cursed runes only spawn on mobs in the dimension checked below.
    private static boolean canSpawnRuneInWorld(RuneDefinition rune, net.minecraft.class_3218 world) {
        if (rune == null || world == null) {
            return false;
        }
        // Null inputs reject the rune. Runes of every family other than CURSED pass in any world.
        if (rune.family() != com.dordavik.runedelta.rune.RuneFamily.CURSED) {
            return true;
        }
        return world.method_27983() == net.minecraft.class_1937.field_25180;
    }

    private static int rollMobTier(int maxTier, class_1267 difficulty, net.minecraft.class_3218 world) {
        // The roll, 0 to 999, is compared against cumulative thresholds, then the result is
        // clamped to the range 1 to maxTier. Example: on field_5807 a roll of 950 gives base tier
        // 4, and a rune whose maxTier is 3 gets 3.
        int roll = world.field_9229.method_43048(1000);
        int baseTier = switch (difficulty) {
            case field_5805 -> roll < 860 ? 1 : (roll < 985 ? 2 : 3);
            case field_5802 -> roll < 620 ? 1 : (roll < 900 ? 2 : (roll < 985 ? 3 : 4));
            case field_5807 -> roll < 420 ? 1 : (roll < 760 ? 2 : (roll < 930 ? 3 : (roll < 990 ? 4 : 5)));
            default -> 1;
        };
        // If maxTier is below 1, the result is still 1.
        return Math.max(1, Math.min(maxTier, baseTier));
    }

    private static double getDifficultyChance(class_1267 difficulty) {
        double base = Math.max(0.0D, RuneConfig.hostileMobRuneChance());
        double scaled = switch (difficulty) {
            case field_5805 -> base * 0.75D;
            case field_5802 -> base * 1.30D;
            case field_5807 -> base * 2.00D;
            default -> base;
        };
        // The result is capped at 0.90, so a qualifying mob always keeps at least a 10% chance of
        // no runes. Example: a base of 0.5 on field_5807 scales to 1.0 and is cut to 0.90.
        return Math.min(0.90D, scaled);
    }

    private static double getMainHandDropChance(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5805 -> 0.10D;
            case field_5802 -> 0.16D;
            case field_5807 -> 0.25D;
            default -> 0.05D;
        };
    }

    private static double getArmorSpawnChance(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5805 -> 0.22D;
            case field_5802 -> 0.38D;
            case field_5807 -> 0.56D;
            default -> 0.10D;
        };
    }

    private static double getArmorDropChance(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5805 -> 0.05D;
            case field_5802 -> 0.08D;
            case field_5807 -> 0.12D;
            default -> 0.04D;
        };
    }

    /**
     * Rarity rank cap used by applyRunesToItem. The default case uses the same cap as field_5805.
     */
    private static int getMaxRarityRank(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5805 -> RuneRarity.RARE.rank();
            case field_5802 -> RuneRarity.EXOTIC.rank();
            case field_5807 -> RuneRarity.ASCENDED.rank();
            default -> RuneRarity.RARE.rank();
        };
    }

    private static int rollWeaponRuneCount(class_1267 difficulty, net.minecraft.class_3218 world) {
        // Example: on field_5807 a roll of 50 passes 30 but not 80, giving 3 runes. That case
        // never gives fewer than 2.
        int roll = world.field_9229.method_43048(100);
        return switch (difficulty) {
            case field_5805 -> (roll < 70 ? 1 : 2);
            case field_5802 -> (roll < 45 ? 1 : (roll < 85 ? 2 : 3));
            case field_5807 -> (roll < 30 ? 2 : (roll < 80 ? 3 : 4));
            default -> 1;
        };
    }

    private static int rollArmorRuneCount(class_1267 difficulty, net.minecraft.class_3218 world) {
        return switch (difficulty) {
            case field_5805 -> 1;
            case field_5802 -> world.field_9229.method_43058() < 0.65D ? 1 : 2;
            // field_5807 gives 2 runes with 35% odds and 1 otherwise. field_5805 and the default
            // case return 1 without drawing from the random source.
            case field_5807 -> world.field_9229.method_43058() < 0.35D ? 2 : 1;
            default -> 1;
        };
    }

    // Fisher-Yates shuffle using the world's random source.
    private static <T> void shuffleInPlace(List<T> list, net.minecraft.class_5819 random) {
        for (int i = list.size() - 1; i > 0; i--) {
            // j is drawn from 0 to i inclusive, so an element may stay where it is. Lists of size
            // 0 or 1 are left untouched.
            int j = random.method_43048(i + 1);
            if (i == j) {
                continue;
            }
            T tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }
}
