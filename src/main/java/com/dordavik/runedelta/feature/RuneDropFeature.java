/*
 * Awards rune items from three server events: a player breaking a block, a player killing a living
 * entity, and an item entity loading into a world. register installs the three listeners, and all
 * later work happens inside their callbacks, drawing randomness from the world's field_9229
 * source. Drop chances come from RuneConfig and RuneMasteryFeature. Candidate runes come from
 * RuneRegistry, filtered through RuneDiscoveryFeature. Each awarded stack is offered to
 * method_7394 on the player's method_31548, with method_7328 as the fallback. Book visuals use a
 * flag stored on the stack, so the chime plays only on a book's first appearance.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1296;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class RuneDropFeature {
    /**
     * Applied to the configured hostile chance before the clamp to 1.0. For example, a configured
     * 0.04 becomes 0.07, and any configured value above 1 / 1.75 (about 0.571) saturates at 1.0.
     */
    private static final double HOSTILE_DROP_MULTIPLIER = 1.75;

    private RuneDropFeature() {
    }

    /**
     * Each helper registers a new lambda, so every call to this method adds another full set of
     * listeners.
     */
    public static void register() {
        registerMiningDrops();
        registerMobDrops();
        registerBookVisuals();
    }

    private static void registerMiningDrops() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            double chance = miningFragmentChance(state);
            // The `||` short-circuits, so blocks with a zero chance use no random draw. Otherwise
            // a draw below chance continues: with chance 0.05, a draw of 0.03 drops and 0.07
            // returns.
            if (chance <= 0.0 || world.field_9229.method_43058() >= chance) {
                return;
            }

            // Each doubling check sets the count to 2 rather than adding to it, so a break yields
            // 1 or 2 fragments. The extra draw is taken only when the block matches, because `&&`
            // short-circuits.
            int fragments = 1;
            if (state.method_27852(class_2246.field_22109) && world.field_9229.method_43058() < RuneConfig.ancientDebrisDoubleFragmentChance()) {
                fragments = 2;
            }
            if ((state.method_27852(class_2246.field_10013) || state.method_27852(class_2246.field_29220)) && world.field_9229.method_43058() < RuneConfig.emeraldDoubleFragmentChance()) {
                fragments = 2;
            }

            // dropPos only positions the particles. The fragment stack itself goes to the player's
            // inventory or through method_7328, not to this position.
            class_2338 dropPos = pos.method_10084();
            class_1799 stack = new class_1799(ModItems.RUNE_FRAGMENT, fragments);
            // method_7328 runs only when method_7394 returns false, so the fragments go down
            // exactly one of the two paths.
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }

            // Particles need the class_3218 type. In any other world type the fragments are still
            // awarded, just without the effect.
            if (world instanceof class_3218 serverWorld) {
                serverWorld.method_65096(
                    class_2398.field_11215,
                    dropPos.method_10263() + 0.5,
                    dropPos.method_10264() + 0.3,
                    dropPos.method_10260() + 0.5,
                    4,
                    0.2,
                    0.2,
                    0.2,
                    0.01
                );
            }
        });
    }

    private static void registerMobDrops() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Both guards must pass before any roll: the entity's world must be a class_3218, and
            // the source's method_5529 must be a class_3222. Deaths from other causes award
            // nothing.
            if (!(entity.method_73183() instanceof class_3218 world)) {
                return;
            }
            if (!(source.method_5529() instanceof class_3222 killer)) {
                return;
            }

            // Anything that is a class_1296, or is not a class_1588, counts as passive. An entity
            // counts as hostile only when it is a class_1588 and not also a class_1296.
            boolean passive = entity instanceof class_1296 || !(entity instanceof class_1588);
            // Worked example: a hostile config of 0.04 gives 0.04 × 1.75 = 0.07, and a mastery
            // multiplier of 1.5 then gives 0.105. The passive chance is used unscaled.
            double baseChance = passive
                ? RuneConfig.passiveMobRuneChance()
                : Math.min(1.0, RuneConfig.hostileMobRuneChance() * HOSTILE_DROP_MULTIPLIER);
            double masteryMult = RuneMasteryFeature.mobRuneDropMultiplier(killer.method_5667());
            // Clamped again because the mastery multiplier can push a clamped base chance above
            // 1.0.
            double chance = Math.min(1.0, baseChance * masteryMult);
            if (world.field_9229.method_43058() >= chance) {
                return;
            }

            RuneDefinition rune = rollMobRune(world, passive);
            // A null here returns before the relic-sense and cypher rolls, so an empty candidate
            // pool also suppresses both of those bonus drops.
            if (rune == null) {
                return;
            }

            int tier = rollTier(world, rune.maxTier(), passive);
            class_1799 runeBook = RuneData.createSpawnedRuneBook(rune, tier, null, world.field_9229);
            if (!killer.method_31548().method_7394(runeBook)) {
                killer.method_7328(runeBook, false);
            }
            // Relic sense: chance of an extra, one tier higher book of a rune the killer has not discovered
            double relicSense = RuneMasteryFeature.relicSenseChance(killer.method_5667());
            if (relicSense > 0.0 && world.field_9229.method_43058() < relicSense) {
                RuneDefinition unknown = rollUnknownRune(world, killer, passive);
                if (unknown != null) {
                    // The tier is one above the main roll but capped by the rune. For example,
                    // main tier 2 with maxTier 5 gives 3, while main tier 3 with maxTier 3 stays
                    // 3.
                    int unknownTier = Math.min(unknown.maxTier(), Math.max(1, tier + 1));
                    class_1799 unknownBook = RuneData.createSpawnedRuneBook(unknown, unknownTier, null, world.field_9229);
                    if (!killer.method_31548().method_7394(unknownBook)) {
                        killer.method_7328(unknownBook, false);
                    }
                }
            }

            // Rune Cyphers only drop from hostile mobs in the End
            double cypherChance = 0.01 * RuneMasteryFeature.cypherDropMultiplier(killer.method_5667());
            // cypherChance is not clamped: a multiplier of 2 gives 0.02. The roll also needs a
            // non-passive kill and a world whose method_27983 key equals class_1937.field_25181.
            // The `&&` order means the random draw is taken only after both of those pass.
            if (!passive && world.method_27983() == class_1937.field_25181 && world.field_9229.method_43058() < cypherChance) {
                class_1799 cypher = new class_1799(ModItems.RUNE_CYPHER);
                if (!killer.method_31548().method_7394(cypher)) {
                    killer.method_7328(cypher, false);
                }
            }
        });
    }

    private static void registerBookVisuals() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (!(entity instanceof class_1542 itemEntity)) {
                return;
            }
            // Only freshly spawned item entities get the effect
            if (itemEntity.method_6985() > 3) {
                return;
            }

            class_1799 stack = itemEntity.method_6983();
            if (!RuneData.isRuneBook(stack)) {
                return;
            }

            // The flag is read before it is set, so this call still sees firstAppearance as true
            // for the sound check below. Particles play on every qualifying load; only the sound
            // is gated.
            boolean firstAppearance = !RuneData.isWorldVisualized(stack);
            if (firstAppearance) {
                RuneData.markWorldVisualized(stack);
            }

            Optional<RuneDefinition> rune = RuneData.readRuneBookId(stack).flatMap(RuneRegistry::byId);
            // A missing id, or one RuneRegistry cannot resolve, still gets BASIC particles instead
            // of skipping the effect.
            RuneRarity rarity = rune.map(RuneDefinition::rarity).orElse(RuneRarity.BASIC);

            if (world instanceof class_3218 serverWorld) {
                spawnRarityParticles(serverWorld, itemEntity.method_23317(), itemEntity.method_23318() + 0.1, itemEntity.method_23321(), rarity);
                // Only ASCENDED and LEGENDARY books play the sound. ARTIFACT books get the largest
                // particle set but no sound.
                if (firstAppearance && (rarity == RuneRarity.ASCENDED || rarity == RuneRarity.LEGENDARY)) {
                    world.method_43128(null, itemEntity.method_23317(), itemEntity.method_23318(), itemEntity.method_23321(), class_3417.field_14773, class_3419.field_15248, 0.2F, 1.4F);
                }
            }
        });
    }

    /**
     * Returns a configured chance only for the three ore groups; every other block returns 0.0,
     * which the mining listener treats as no drop. The emerald pair here is the same pair tested
     * again for the double-fragment roll.
     */
    private static double miningFragmentChance(class_2680 state) {
        if (state.method_27852(class_2246.field_10442) || state.method_27852(class_2246.field_29029)) {
            return RuneConfig.diamondFragmentChance();
        }
        if (state.method_27852(class_2246.field_10013) || state.method_27852(class_2246.field_29220)) {
            return RuneConfig.emeraldFragmentChance();
        }
        if (state.method_27852(class_2246.field_22109)) {
            return RuneConfig.ancientDebrisFragmentChance();
        }
        return 0.0;
    }

    /**
     * The passive pool is BASIC and RARE; the hostile pool is RARE, EXOTIC and ASCENDED. RARE is
     * in both pools, and LEGENDARY or ARTIFACT runes never come from this roll. Returns null when
     * nothing passes the source and rarity filters.
     */
    private static RuneDefinition rollMobRune(class_3218 world, boolean passive) {
        List<RuneDefinition> candidates = new ArrayList<>();
        RuneDiscoveryFeature.RuneDropSource source = passive
            ? RuneDiscoveryFeature.RuneDropSource.PASSIVE_MOB
            : RuneDiscoveryFeature.RuneDropSource.HOSTILE_MOB;

        for (RuneDefinition rune : RuneRegistry.all()) {
            if (!RuneDiscoveryFeature.canDropFromSource(rune, source, world)) {
                continue;
            }
            if (passive) {
                if (rune.rarity() == RuneRarity.BASIC || rune.rarity() == RuneRarity.RARE) {
                    candidates.add(rune);
                }
            } else if (rune.rarity() == RuneRarity.RARE
                || rune.rarity() == RuneRarity.EXOTIC
                || rune.rarity() == RuneRarity.ASCENDED) {
                candidates.add(rune);
            }
        }

        if (candidates.isEmpty()) {
            return null;
        }
        return RuneRegistry.weightedPick(world.field_9229, candidates);
    }

    /**
     * Unlike rollMobRune, this applies no rarity filter. Any source-eligible rune missing from the
     * killer's discovered set can be picked. getDiscovered is queried once per rune inside the
     * loop.
     */
    private static RuneDefinition rollUnknownRune(class_3218 world, class_3222 killer, boolean passive) {
        if (world == null || killer == null) {
            return null;
        }
        List<RuneDefinition> candidates = new ArrayList<>();
        RuneDiscoveryFeature.RuneDropSource source = passive
            ? RuneDiscoveryFeature.RuneDropSource.PASSIVE_MOB
            : RuneDiscoveryFeature.RuneDropSource.HOSTILE_MOB;
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (!RuneDiscoveryFeature.canDropFromSource(rune, source, world)) {
                continue;
            }
            if (PlayerRuneState.getDiscovered(killer.method_5667()).contains(rune.id())) {
                continue;
            }
            candidates.add(rune);
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return RuneRegistry.weightedPick(world.field_9229, candidates);
    }

    // Per-mille roll; passive kills cap at tier 3, hostile kills can reach tier 4
    private static int rollTier(class_3218 world, int maxTier, boolean passive) {
        // Cutoffs, hostile example: a roll of 985 is not below 980 but is below 998, so it gives
        // tier 3. The passive bands are 940, 50 and the remainder wide; the hostile bands are 890,
        // 90, 18 and the remainder.
        int roll = world.field_9229.method_43048(1000);
        int tier;
        if (passive) {
            tier = roll < 940 ? 1 : roll < 990 ? 2 : 3;
        } else {
            tier = roll < 890 ? 1 : roll < 980 ? 2 : roll < 998 ? 3 : 4;
        }
        // The clamp applies maxTier first and 1 last. A rolled tier 4 with maxTier 2 becomes 2,
        // and a maxTier of 0 or less still yields 1.
        return Math.max(1, Math.min(maxTier, tier));
    }

    private static void spawnRarityParticles(class_3218 world, double x, double y, double z, RuneRarity rarity) {
        // This base burst plays for every rarity. The switch then adds rarity-specific particles;
        // from ASCENDED up, that includes a raised second burst and a pillar whose height grows 6,
        // 8, 10.
        world.method_65096(class_2398.field_11240, x, y, z, 2, 0.08, 0.06, 0.08, 0.004);

        switch (rarity) {
            case BASIC -> world.method_65096(class_2398.field_11205, x, y, z, 3, 0.12, 0.10, 0.12, 0.008);
            case RARE -> world.method_65096(class_2398.field_11215, x, y, z, 4, 0.14, 0.10, 0.14, 0.008);
            case EXOTIC -> world.method_65096(class_2398.field_22246, x, y, z, 4, 0.14, 0.10, 0.14, 0.008);
            case ASCENDED -> {
                world.method_65096(class_2398.field_11207, x, y, z, 5, 0.16, 0.12, 0.16, 0.008);
                world.method_65096(class_2398.field_28479, x, y + 1.1, z, 6, 0.20, 0.24, 0.20, 0.008);
                spawnBeaconPillar(world, x, y, z, 6, class_2398.field_11207);
            }
            case LEGENDARY -> {
                world.method_65096(class_2398.field_11220, x, y, z, 6, 0.18, 0.14, 0.18, 0.008);
                world.method_65096(class_2398.field_28479, x, y + 1.4, z, 8, 0.25, 0.35, 0.25, 0.008);
                spawnBeaconPillar(world, x, y, z, 8, class_2398.field_28479);
            }
            case ARTIFACT -> {
                world.method_65096(class_2398.field_11220, x, y, z, 10, 0.24, 0.20, 0.24, 0.010);
                world.method_65096(class_2398.field_11207, x, y + 1.2, z, 10, 0.24, 0.30, 0.24, 0.010);
                spawnBeaconPillar(world, x, y, z, 10, class_2398.field_11207);
            }
            default -> {
            }
        }
    }

    private static void spawnBeaconPillar(class_3218 world, double x, double y, double z, int height, class_2400 particle) {
        // Places one particle per step, 0.45 apart, starting at y. With height 8 the top particle
        // sits at y + 3.15.
        for (int i = 0; i < height; i++) {
            world.method_65096(particle, x, y + 0.45 * i, z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }
}
