/*
 * Spawns and steers raids of tagged hostile mobs around players in the dimension compared with
 * class_1937.field_25179, once those players have discovered enough runes. Every 20 ticks,
 * tickWorld sends unlock warnings, steers living crusaders and, on every third day inside a
 * daytime window, rolls a 1-in-130 chance to start a raid; summonRaid starts one on demand. A raid
 * picks a center, lays out a grid, assigns a class to each slot, spawns each unit with
 * rune-enchanted gear, and adds CRUSADER_TAG plus a class tag. Those tags are the only link
 * between spawning, per-tick steering, loadout enforcement, death loot and despawn. register must
 * run once for any of this to happen.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1267;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1498;
import net.minecraft.class_1588;
import net.minecraft.class_1640;
import net.minecraft.class_1642;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3489;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

/**
 * Manages Crusader raid events — server-tick raid spawning and per-tick
 * Crusader movement AI.
 */
public final class CrusaderRaidFeature {

    /**
     * Discovered-rune count that unlocks raids for a player; counts from 1 to 4 below it produce
     * one warning stage each.
     */
    private static final int CRUSADER_UNLOCK_DISCOVERED_RUNES = 5;

    /**
     * Ticks per day; the day index and the time of day are both derived from it.
     */
    private static final long DAY_LENGTH = 24000L;
    /**
     * Automatic raids roll only while the time of day is between WINDOW_START and WINDOW_END, both
     * ends included.
     */
    private static final long WINDOW_START = 1000L;
    private static final long WINDOW_END = 11000L;
    /**
     * Each eligible 20-tick check spawns with probability 1/130. If both clocks advance together,
     * the window holds about 500 checks, so a qualifying day passes with no raid about
     * (129/130)^500 ≈ 2% of the time.
     */
    private static final int TRIGGER_DENOM = 130;

    /**
     * Range of the random radius, drawn by method_39332, that findSpawnPos uses around its origin.
     */
    private static final int MIN_SPAWN_RADIUS_BLOCKS = 6;
    private static final int MAX_SPAWN_RADIUS_BLOCKS = 15;

    /**
     * Base size of a big raid, drawn between these two bounds; difficultyRaidBonus is added and
     * the result is floored at 2.
     */
    private static final int BIG_RAID_BASE_MIN = 3;
    private static final int BIG_RAID_BASE_MAX = 4;

    /**
     * A warlord always drops this many fragments plus one utility item; any other tagged entity
     * drops one fragment with CRUSADER_FRAGMENT_DROP_CHANCE.
     */
    private static final int WARLORD_FRAGMENT_DROP  = 9;
    private static final double CRUSADER_FRAGMENT_DROP_CHANCE = 0.35d;

    private static final String CRUSADER_TAG = "runedelta_crusader";
    /**
     * Class tags are this prefix plus the lowercased enum constant name, so the literal tags here
     * and the checks for "deadbolt", "legionnary" and "berserker" depend on the enum names staying
     * unchanged.
     */
    private static final String CLASS_TAG_PREFIX = "runedelta_crusader_class_";
    private static final String WARLORD_CLASS_TAG = "runedelta_crusader_class_warlord";
    private static final String BEASTMASTER_CLASS_TAG = "runedelta_crusader_class_beastmaster";

    /**
     * Eight prefixes times eight suffixes give 64 possible generated names.
     */
    private static final String[] NAME_PREFIX = {"Ael", "Vael", "Kor", "Dra", "Ryn", "Thar", "Zor", "Syl"};
    private static final String[] NAME_SUFFIX = {"vorn", "mire", "dras", "thyl", "garde", "wyn", "thos", "karn"};

    /**
     * Maps a dimension id to the day index of its last successful automatic raid, limiting
     * automatic raids to one per dimension per day. It is held only in memory, and summonRaid
     * never writes it, so a summoned raid does not use up that day's raid.
     */
    private static final Map<String, Long> LAST_CRUSADER_DAY = new ConcurrentHashMap<>();

    private CrusaderRaidFeature() {}

    /**
     * Registers the world-tick handler for raid scheduling and Crusader movement AI,
     * and the death handler for Crusader loot and cleanup.
     */
    public static void register() {
        // The world-tick handler does all scheduling and steering; it filters by dimension and
        // runs its real work only every 20 ticks.
        ServerTickEvents.END_WORLD_TICK.register(CrusaderRaidFeature::tickWorld);

        // Wire Crusader end-of-life cleanup: loot + scatter when a player dies.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Any entity carrying the shared tag goes through the loot roll, including a
            // beastmaster's horse, which is tagged by initMob as well.
            if (entity.method_5752().contains(CRUSADER_TAG)) {
                handleCrusaderDeathLoot(entity);
            }
            // Any player death removes every tagged mob within 192 blocks of that player, whoever
            // the raid was anchored to.
            if (entity instanceof class_3222 player) {
                despawnCrusadersAfterPlayerDeath(player);
            }
        });
    }

    /**
     * Summons a Crusader raid immediately for the given anchor player.
     *
     * @param world      the server world
     * @param anchor     the player the raid spawns around
     * @param sizeToken  {@code "small"}, {@code "big"}, or {@code "random"}
     * @return number of Crusaders spawned (0 = failure)
     */
    public static int summonRaid(class_3218 world, class_3222 anchor, String sizeToken) {
        // Keeps the unlock gate in force; only the four-argument overload can skip it.
        return summonRaid(world, anchor, sizeToken, false);
    }

    /**
     * @param bypassUnlockRequirement when {@code true} skips the first-rune unlock gate.
     */
    public static int summonRaid(class_3218 world, class_3222 anchor,
                                 String sizeToken, boolean bypassUnlockRequirement) {
        // Every refusal returns 0, the same value as a raid that spawned nothing, so callers
        // cannot tell the reasons apart.
        if (world == null || anchor == null) return 0;
        if (!RuneConfig.enableCrusaders()) return 0;
        if (world.method_27983() != class_1937.field_25179) return 0;
        if (!bypassUnlockRequirement && !PlayerRuneState.hasFirstRuneUnlocked(anchor.method_5667())) return 0;

        boolean big;
        // Null, blank or "random" picks big when method_43048(100) returns 0 to 33, a 34% chance;
        // any token other than big, small or random is refused with 0.
        if (sizeToken == null || sizeToken.isBlank() || sizeToken.equalsIgnoreCase("random")) {
            big = world.method_8409().method_43048(100) < 34;
        } else if (sizeToken.equalsIgnoreCase("big")) {
            big = true;
        } else if (sizeToken.equalsIgnoreCase("small")) {
            big = false;
        } else {
            return 0;
        }

        return spawnCrusaderRaid(world, anchor, big);
    }

    // -------------------------------------------------------------------------
    // Server tick — raid scheduling
    // -------------------------------------------------------------------------

    private static void tickWorld(class_3218 world) {
        if (!RuneConfig.enableCrusaders()) return;
        if (world.method_27983() != class_1937.field_25179) return;
        // Gates everything below to one pass every 20 ticks, which also sets the spacing of the
        // loadout and glow effect refreshes.
        if (world.method_75260() % 20L != 0L) return;

        // Unlock checks and steering run before the field_5801 difficulty check, so they continue
        // at that difficulty while new raids stop.
        checkFirstRuneUnlock(world);
        maintainCrusaderUnits(world);

        if (world.method_8407() == class_1267.field_5801) return;

        long dayTime = world.method_8532() % DAY_LENGTH;
        // Example: world time 75,000 gives time of day 75,000 % 24,000 = 3,000, which is inside
        // the window.
        if (dayTime < WINDOW_START || dayTime > WINDOW_END) return;

        // The same 75,000 gives day index 3; day 0 is skipped and only indices divisible by 3 (3,
        // 6, 9, ...) qualify.
        long day = world.method_8532() / DAY_LENGTH;
        if (day == 0) return;
        if (day % 3L != 0L) return;

        String key = world.method_27983().method_29177().toString();
        Long last = LAST_CRUSADER_DAY.get(key);
        // One automatic raid per dimension per day index.
        if (last != null && last == day) return;

        if (world.method_8409().method_43048(TRIGGER_DENOM) != 0) return;

        // Candidate anchors must pass both filter methods and have already unlocked raids; one is
        // then chosen uniformly at random.
        List<class_3222> players = world.method_18766(
                p -> !p.method_7325() && !p.method_68878()
                        && PlayerRuneState.hasFirstRuneUnlocked(p.method_5667()));
        if (players.isEmpty()) return;

        class_3222 anchor = players.get(world.method_8409().method_43048(players.size()));
        int spawned = spawnCrusaderRaid(world, anchor, world.method_8409().method_43048(100) < 34);
        // The day is recorded only when something spawned, so a raid that found no ground lets
        // later checks on the same day try again.
        if (spawned > 0) {
            LAST_CRUSADER_DAY.put(key, day);
            world.method_8503().method_3760().method_43514(
                    class_2561.method_43470(
                            "[RuneDelta] Crusader raid sighted near " + anchor.method_5477().getString() + " (" + spawned + " units)"
                    ).method_27695(class_124.field_1061, class_124.field_1067),
                    false
            );
        }
    }

    // -------------------------------------------------------------------------
    // Unlock gate
    // -------------------------------------------------------------------------

    private static void checkFirstRuneUnlock(class_3218 world) {
        // For each non-method_7325 player who has not unlocked, warnings advance with the
        // discovered-rune count; reaching the threshold unlocks once.
        if (world == null) return;
        for (class_3222 player : world.method_18766(p -> p != null && !p.method_7325())) {
            if (PlayerRuneState.hasFirstRuneUnlocked(player.method_5667())) continue;
            int discovered = PlayerRuneState.getDiscovered(player.method_5667()).size();
            if (discovered > 0 && discovered < CRUSADER_UNLOCK_DISCOVERED_RUNES) {
                int stage = PlayerRuneState.crusaderWarningStage(player.method_5667());
                int desired = Math.min(4, discovered);
                // Warnings fire only when the stage rises, so each stage is sent at most once; a
                // jump from 1 to 3 discovered sends only the stage-3 line.
                if (desired > stage) {
                    sendPreCrusaderWarning(player, desired);
                    PlayerRuneState.setCrusaderWarningStage(player.method_5667(), desired);
                }
            }
            // The book and chat line are given only when markFirstRuneUnlocked returns true, so
            // later passes for the same player do nothing.
            if (discovered >= CRUSADER_UNLOCK_DISCOVERED_RUNES
                    && PlayerRuneState.markFirstRuneUnlocked(player.method_5667())) {
                giveCrusaderWarningBook(player);
                player.method_7353(
                        class_2561.method_43470("[RuneDelta] Five runes are now known. Crusader raids may now begin.")
                                .method_27692(class_124.field_1079), false);
            }
        }
    }

    private static void sendPreCrusaderWarning(class_3222 player, int discoveredCount) {
        // Counts of 1 or less get the first line and counts of 4 or more get the last.
        String line = discoveredCount <= 1 ? "A distant horn sounds once."
                : discoveredCount == 2 ? "You feel watched from beyond the hills."
                  : discoveredCount == 3 ? "Steel chants in a language you do not know."
                    : "Four runes wake. Riders gather at dawn.";
        player.method_7353(class_2561.method_43470("[RuneDelta] " + line).method_27692(class_124.field_1079), false);
    }

    private static void giveCrusaderWarningBook(class_3222 player) {
        class_1799 book = new class_1799(class_1802.field_8360);
        List<class_9262<class_2561>> pages = List.of(
                class_9262.method_57137(class_2561.method_43470("""
                        To the rune-bearer:

                        Five runes are now known.

                        Gray crusaders ride at dawn, every third day. They gather in the Overworld only, and they come for those marked by runes."""
                )),
                class_9262.method_57137(class_2561.method_43470("""
                        Keep your shield ready. Keep your runes close.

                        When the horizon darkens red, the Crusaders are already near."""
                ))
        );

        // Sets the two-page book content, title and author; the custom name is then set separately
        // in the same red format as the warnings.
        book.method_57379(class_9334.field_49606, new class_9302(
                class_9262.method_57137("A Warning in Ash"),
                "Unknown Hand",
                0,
                pages,
                true
        ));
        book.method_57379(class_9334.field_49631, class_2561.method_43470("A Warning in Ash").method_27692(class_124.field_1079));

        // When the inventory insert returns false, the book goes to method_7328 instead.
        if (!player.method_31548().method_7394(book)) {
            player.method_7328(book, false);
        }
    }

    // -------------------------------------------------------------------------
    // Raid spawning
    // -------------------------------------------------------------------------

    private static int spawnCrusaderRaid(class_3218 world, class_3222 anchor, boolean big) {
        // Small raids always use the fixed three-unit lineup.
        if (!big) return spawnSmallStrikeRaid(world, anchor);

        // Example: a field_5805 world draws 3 or 4, adds -1 and gets 2 or 3 units; other
        // difficulties get 3 or 4.
        int count = Math.max(2, world.method_8409().method_39332(BIG_RAID_BASE_MIN, BIG_RAID_BASE_MAX)
                + difficultyRaidBonus(world.method_8407()));

        boolean hard = world.method_8407() == class_1267.field_5807;

        class_2338 center = findSpawnPos(world, anchor.method_24515());
        if (center == null) return 0;

        // The warlord index is uniform over the slots; the warlock and beastmaster indices are
        // drawn from count-1 values and shifted past the warlord, so neither can land on it.
        int warlordIndex = world.method_8409().method_43048(count);
        int warlockIndex = -1;
        if (hard && count > 1) {
            warlockIndex = world.method_8409().method_43048(count - 1);
            // Shifting indices at or above the warlord's keeps the draw uniform over the other
            // slots: with count 3 and warlord 1, draws 0 and 1 become slots 0 and 2.
            if (warlockIndex >= warlordIndex) warlockIndex++;
        }
        int beastmasterIndex = world.method_8409().method_43048(count - 1);
        if (beastmasterIndex >= warlordIndex) beastmasterIndex++;
        // Only field_5807 raids have a warlock index; otherwise warlockIndex is -1 and never
        // collides. Example: count 3, warlord 1, warlock 2, beastmaster drawn 2; the index steps
        // to (2+1)%3 = 0, which is neither, so the beastmaster takes slot 0.
        if (warlockIndex == beastmasterIndex) {
            beastmasterIndex = (beastmasterIndex + 1) % count;
            if (beastmasterIndex == warlordIndex) beastmasterIndex = (beastmasterIndex + 1) % count;
            if (hard && beastmasterIndex == warlockIndex) beastmasterIndex = (beastmasterIndex + 1) % count;
        }

        // Random slots may produce at most two shamans; a third roll is redone without SHAMAN, and
        // on field_5807 WARLOCK is also rerolled so the assigned warlock stays the only one.
        int shamanCount = 0;
        int spawned = 0;
        List<class_2338> formation = buildFormation(center, count);
        for (int i = 0; i < count; i++) {
            // Each slot tries a spot near its grid point and then any spot around the anchor; a
            // slot with neither is skipped, so the return value can be below count.
            class_2338 pos = findOpenNear(world, formation.get(i));
            if (pos == null) pos = findSpawnPos(world, anchor.method_24515());
            if (pos == null) continue;

            CrusaderClass clazz;
            if (i == warlordIndex) {
                clazz = CrusaderClass.WARLORD;
            } else if (i == warlockIndex) {
                clazz = CrusaderClass.WARLOCK;
            } else if (i == beastmasterIndex) {
                clazz = CrusaderClass.BEASTMASTER;
            } else {
                clazz = CrusaderClass.roll(world.method_8409(), true);
                if (hard && clazz == CrusaderClass.WARLOCK) {
                    clazz = CrusaderClass.rollWithout(
                            world.method_8409(), true, CrusaderClass.WARLOCK,
                            shamanCount >= 2 ? CrusaderClass.SHAMAN : null);
                } else if (clazz == CrusaderClass.SHAMAN && shamanCount >= 2) {
                    clazz = CrusaderClass.rollWithout(
                            world.method_8409(), true, CrusaderClass.SHAMAN,
                            hard ? CrusaderClass.WARLOCK : null);
                }
            }
            // Counts shamans from both the first roll and any reroll result.
            if (clazz == CrusaderClass.SHAMAN) shamanCount++;

            if (spawnCrusaderUnit(world, pos, clazz, anchor)) spawned++;
        }

        return spawned;
    }

    // Small raids have only three: one warlord, one legionnary, one deadbolt.
    private static int spawnSmallStrikeRaid(class_3218 world, class_3222 anchor) {
        // Returns 0 at once if no center is found; otherwise each of the three slots falls back
        // the same way as in big raids.
        class_2338 center = findSpawnPos(world, anchor.method_24515());
        if (center == null) return 0;

        List<class_2338> formation = buildFormation(center, 3);
        CrusaderClass[] lineup = {CrusaderClass.WARLORD, CrusaderClass.LEGIONNARY, CrusaderClass.DEADBOLT};
        int spawned = 0;
        for (int i = 0; i < lineup.length; i++) {
            class_2338 pos = findOpenNear(world, formation.get(i));
            if (pos == null) pos = findSpawnPos(world, anchor.method_24515());
            if (pos == null) continue;
            if (spawnCrusaderUnit(world, pos, lineup[i], anchor)) spawned++;
        }
        return spawned;
    }

    private static boolean spawnCrusaderUnit(class_3218 world, class_2338 pos, CrusaderClass clazz, class_3222 anchor) {
        // Warlords ignore difficulty: rarity cap 6 and tiers 4 to 5. Other units use the
        // difficulty cap and tiers 2-3 at field_5805, 4-5 at field_5807, and 3-4 at any other
        // difficulty.
        int runeRarityCap = clazz == CrusaderClass.WARLORD ? 6 : maxRuneRarityRankForDifficulty(world.method_8407());
        int minTier = clazz == CrusaderClass.WARLORD ? 4
                : world.method_8407() == class_1267.field_5805 ? 2
                : world.method_8407() == class_1267.field_5807 ? 4
                : 3;
        int maxTier = clazz == CrusaderClass.WARLORD ? 5
                : world.method_8407() == class_1267.field_5805 ? 3
                : world.method_8407() == class_1267.field_5807 ? 5
                : 4;

        // The beastmaster enum entry has no entity type, so its rider and mount are built here:
        // the mount is spawned first, and the rider is mounted on it before the rider itself is
        // spawned.
        if (clazz == CrusaderClass.BEASTMASTER) {
            class_1642 mob = class_1299.field_6051.method_5883(world, class_3730.field_16467);
            if (mob == null) return false;
            class_1498 horse = class_1299.field_6139.method_5883(world, class_3730.field_16467);
            if (horse == null) return false;
            initMob(world, horse, pos, clazz);
            horse.method_6766(true);
            horse.method_5803(true);
            // Both mount and rider are tuned one tier above minTier, so a field_5805 beastmaster
            // uses tier 3.
            tuneStatsHorse(horse, minTier + 1);
            if (!world.method_8649(horse)) return false;

            initMob(world, mob, pos, clazz);
            equipCrusader(mob, clazz, world.method_8409(), minTier, maxTier, runeRarityCap);
            nameCrusader(mob, clazz, world.method_8409());
            tuneStats(mob, minTier + 1);
            mob.method_5804(horse);
            // The rider and other units start targeting the anchor only when method_68878 is false
            // for it.
            if (anchor != null && !anchor.method_68878()) mob.method_5980(anchor);
            return world.method_8649(mob);
        }

        class_1588 mob = clazz.create(world);
        if (mob == null) return false;
        initMob(world, mob, pos, clazz);
        equipCrusader(mob, clazz, world.method_8409(), minTier, maxTier, runeRarityCap);
        nameCrusader(mob, clazz, world.method_8409());
        // Shamans keep their default stats; every other class is tuned at minTier.
        if (clazz != CrusaderClass.SHAMAN) tuneStats(mob, minTier);
        if (anchor != null && !anchor.method_68878()) mob.method_5980(anchor);
        return world.method_8649(mob);
    }

    // -------------------------------------------------------------------------
    // Per-tick combat utility / Crusader movement AI
    // -------------------------------------------------------------------------

    private static void maintainCrusaderUnits(class_3218 world) {
        // Steering covers only players passing these filters; with none, no crusader is steered or
        // refreshed this pass.
        List<class_3222> players = world.method_18766(
                p -> !p.method_7325() && !p.method_68878() && p.method_5805());
        if (players.isEmpty()) return;

        // Search boxes of nearby players overlap, so entity ids are recorded to handle each mount
        // once per pass.
        Set<Integer> seenMounts = new HashSet<>();
        for (class_3222 player : players) {
            for (class_1498 horse : world.method_8390(class_1498.class, player.method_5829().method_1014(192.0),
                    e -> e != null && e.method_5805()
                            && e.method_5752().contains(CRUSADER_TAG)
                            && e.method_5752().contains(BEASTMASTER_CLASS_TAG))) {
                if (!seenMounts.add(horse.method_5628())) continue;
                // Mounts without a rider of type class_1588 are skipped.
                if (!(horse.method_31483() instanceof class_1588 rider)) continue;
                class_3222 nearest = nearestPlayer(players, horse);
                if (nearest == null) continue;
                // Clearing a target that is a fellow crusader before assigning the nearest player
                // keeps raid members from fighting each other.
                if (rider.method_5968() instanceof class_1309 living && living.method_5752().contains(CRUSADER_TAG)) {
                    rider.method_5980(null);
                }
                rider.method_5980(nearest);
                double distSq = horse.method_5858(nearest);
                horse.method_5942().method_6335(nearest, 1.2d);
                // Beyond 8 blocks (squared 64) the mount also gets a direct push: a horizontal
                // unit vector times 0.30, with vertical speed capped at 0.12. Example: a player 30
                // blocks along x and 40 along z gives direction (0.6, 0.8) and push (0.18, 0.24).
                if (distSq > 64.0d) {
                    class_243 delta = new class_243(
                            nearest.method_23317() - horse.method_23317(),
                            0.0d,
                            nearest.method_23321() - horse.method_23321()
                    );
                    if (delta.method_1027() > 0.0001d) {
                        class_243 push = delta.method_1029().method_1021(0.30d);
                        horse.method_18800(push.field_1352, Math.min(0.12d, horse.method_18798().field_1351), push.field_1350);
                    }
                }
            }
        }

        // A separate id set for the class_1588 pass, with the same deduplication reason.
        Set<Integer> seen = new HashSet<>();
        for (class_3222 player : players) {
            for (class_1588 hostile : world.method_8390(class_1588.class, player.method_5829().method_1014(160.0),
                    e -> e != null && e.method_5805() && e.method_5752().contains(CRUSADER_TAG))) {
                if (!seen.add(hostile.method_5628())) continue;
                class_3222 nearest = nearestPlayer(players, hostile);
                if (nearest == null) continue;

                // 900 is 30 blocks squared; the 80-tick effect outlasts the 20-tick pass, so it
                // stays on while the unit is far away.
                if (hostile.method_5858(nearest) > 900.0) {
                    // Crusaders more than 30 blocks from the nearest player glow briefly so they stay easy to find.
                    hostile.method_6092(new class_1293(class_1294.field_5912, 80, 0, false, false, true));
                }
                if (hostile.method_5968() instanceof class_1309 living && living.method_5752().contains(CRUSADER_TAG)) {
                    hostile.method_5980(null);
                }

                // A warlord held back loses its target and moves behind a deadbolt; any other unit
                // keeps a live target and only gets a new one when it has none or that one is
                // dead.
                if (hostile.method_5752().contains(WARLORD_CLASS_TAG) && shouldWarlordHold(hostile, nearest, world)) {
                    hostile.method_5980(null);
                    moveWarlordBehindDeadbolt(hostile, nearest, world);
                } else {
                    if (hostile.method_5968() == null || !hostile.method_5968().method_5805()) {
                        hostile.method_5980(nearest);
                    }
                    moveTowardFormationSlot(hostile, nearest);
                }
                // Runs on every pass, so lost gear is restored within 20 ticks.
                enforceCrusaderLoadout(hostile);
            }
        }
    }

    private static void initMob(class_3218 world, class_1308 mob, class_2338 pos, CrusaderClass clazz) {
        // The horse of a beastmaster receives the class tag as well as the rider.
        placeMob(world, mob, pos);
        mob.method_5780(CRUSADER_TAG);
        mob.method_5780(CLASS_TAG_PREFIX + clazz.name().toLowerCase(Locale.ROOT));
    }

    /** Also places RuneBossFeature's bosses. */
    static void placeMob(class_3218 world, class_1308 mob, class_2338 pos) {
        // Centers the mob on the block and gives it a random yaw from 0 to 360 degrees, then
        // initializes it with the local difficulty at that position.
        mob.method_5808(pos.method_10263() + 0.5d, pos.method_10264(), pos.method_10260() + 0.5d,
                world.method_8409().method_43057() * 360.0f, 0.0f);
        mob.method_5943(world, world.method_8404(pos), class_3730.field_16467, null);
        mob.method_5971();
    }

    private static void nameCrusader(class_1308 mob, CrusaderClass clazz, class_5819 random) {
        // Produces names such as "Warlock Crusader Korthyl": gray label, bold red "Crusader", then
        // the generated part.
        String generated = NAME_PREFIX[random.method_43048(NAME_PREFIX.length)]
                + NAME_SUFFIX[random.method_43048(NAME_SUFFIX.length)];

        showName(mob, class_2561.method_43470(clazz.label + " ")
                .method_27692(class_124.field_1063)
                .method_10852(class_2561.method_43470("Crusader ")
                        .method_27695(class_124.field_1061, class_124.field_1067))
                .method_10852(class_2561.method_43470(generated).method_27692(class_124.field_1068)));
    }

    /** The name stands over the mob; RuneBossFeature's bosses are named the same way. */
    static void showName(class_1308 mob, class_2561 name) {
        mob.method_5665(name);
        mob.method_5880(true);
    }

    static void tuneStats(class_1588 mob, int tier) {
        // Instances of class_1640 are returned unchanged.
        if (mob instanceof class_1640) return;
        // Example for tier 4: the first attribute and method_6033 both get base × 1.4 (20 becomes
        // 28), and the second attribute gets base × 1.32. Tiers below 1 count as 1.
        double scale = 1.0 + (Math.max(1, tier) * 0.10d);
        if (mob.method_5996(class_5134.field_23716) != null) {
            double base = mob.method_45326(class_5134.field_23716);
            mob.method_5996(class_5134.field_23716).method_6192(base * scale);
            mob.method_6033((float) (base * scale));
        }
        if (mob.method_5996(class_5134.field_23721) != null) {
            double base = mob.method_45326(class_5134.field_23721);
            mob.method_5996(class_5134.field_23721).method_6192(base * (1.0 + Math.max(1, tier) * 0.08d));
        }
    }

    private static void tuneStatsHorse(class_1498 horse, int tier) {
        // Mount scaling is gentler: tier 3 gives ×1.24 on the first attribute and ×1.09 on
        // field_23719.
        double scale = 1.0 + (Math.max(1, tier) * 0.08d);
        if (horse.method_5996(class_5134.field_23716) != null) {
            double base = horse.method_45326(class_5134.field_23716);
            horse.method_5996(class_5134.field_23716).method_6192(base * scale);
            horse.method_6033((float) (base * scale));
        }
        if (horse.method_5996(class_5134.field_23719) != null) {
            double base = horse.method_45326(class_5134.field_23719);
            horse.method_5996(class_5134.field_23719).method_6192(base * (1.0 + Math.max(1, tier) * 0.03d));
        }
    }

    private static void equipCrusader(class_1308 mob, CrusaderClass clazz, class_5819 random, int minTier, int maxTier, int rarityRank) {
        // Beastmasters get a spear chosen by difficulty instead of the enum weapon; every weapon
        // receives up to the configured rune count.
        class_1799 weapon = clazz == CrusaderClass.BEASTMASTER
                ? createBeastmasterSpear(mob.method_73183().method_8407())
                : new class_1799(clazz.weapon);
        applyRunes(weapon, RuneConfig.maxRunesPerItem(), minTier, maxTier, rarityRank, random);
        mob.method_5673(class_1304.field_6173, weapon);
        // Warlords get an unenchanted off-hand item; shamans have the off-hand and all four armor
        // slots emptied and return before the armor code, so they wear nothing.
        if (clazz == CrusaderClass.WARLORD) {
            mob.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        } else if (clazz == CrusaderClass.SHAMAN) {
            mob.method_5673(class_1304.field_6171, class_1799.field_8037);
            mob.method_5673(class_1304.field_6169, class_1799.field_8037);
            mob.method_5673(class_1304.field_6174, class_1799.field_8037);
            mob.method_5673(class_1304.field_6172, class_1799.field_8037);
            mob.method_5673(class_1304.field_6166, class_1799.field_8037);
            return;
        } else if (clazz == CrusaderClass.LEGIONNARY || clazz == CrusaderClass.DEADBOLT) {
            class_1799 shield = new class_1799(class_1802.field_8255);
            // Shields get half the rune count, at least 1; example: a limit of 5 gives 2.
            applyRunes(shield, Math.max(1, RuneConfig.maxRunesPerItem() / 2), minTier, maxTier, rarityRank, random);
            mob.method_5673(class_1304.field_6171, shield);
        }

        // Warlords wear one fixed armor set and all other armored classes another, each piece
        // enchanted with the full rune count.
        class_1799 helm = clazz == CrusaderClass.WARLORD ? new class_1799(class_1802.field_8805) : new class_1799(class_1802.field_8743);
        class_1799 chest = clazz == CrusaderClass.WARLORD ? new class_1799(class_1802.field_8058) : new class_1799(class_1802.field_8523);
        class_1799 legs = clazz == CrusaderClass.WARLORD ? new class_1799(class_1802.field_8348) : new class_1799(class_1802.field_8396);
        class_1799 boots = clazz == CrusaderClass.WARLORD ? new class_1799(class_1802.field_8285) : new class_1799(class_1802.field_8660);

        applyRunes(helm, RuneConfig.maxRunesPerItem(), minTier, maxTier, rarityRank, random);
        applyRunes(chest, RuneConfig.maxRunesPerItem(), minTier, maxTier, rarityRank, random);
        applyRunes(legs, RuneConfig.maxRunesPerItem(), minTier, maxTier, rarityRank, random);
        applyRunes(boots, RuneConfig.maxRunesPerItem(), minTier, maxTier, rarityRank, random);

        mob.method_5673(class_1304.field_6169, helm);
        mob.method_5673(class_1304.field_6174, chest);
        mob.method_5673(class_1304.field_6172, legs);
        mob.method_5673(class_1304.field_6166, boots);
    }

    /**
     * Collects runes that can apply to the stack and fall within the rarity cap, shuffles them,
     * and tries them in turn until count runes were applied or upgraded. Failed attempts don't
     * count, and the break check follows the attempt, so a count of 0 still tries one rune.
     */
    static void applyRunes(class_1799 stack, int count, int minTier, int maxTier, int rarityRank, class_5819 random) {
        if (stack == null || stack.method_7960()) return;
        List<RuneDefinition> candidates = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (!rune.canApply(stack)) continue;
            if (rune.rarity().rank() > rarityRank) continue;
            candidates.add(rune);
        }
        if (candidates.isEmpty()) return;
        shuffle(candidates, random);

        int applied = 0;
        for (RuneDefinition rune : candidates) {
            // Each rune's tier is limited by its own maximum. With tiers 3-4, a rune capped at 3
            // always gets tier 3 and one capped at 2 is skipped.
            int upper = Math.min(maxTier, rune.maxTier());
            if (upper < minTier) continue;
            int tier = upper == minTier ? minTier : random.method_39332(minTier, upper);
            // The per-item limit passed here is always the configured maximum, whatever count the
            // caller asked for.
            RuneData.ApplyStatus status = RuneData.applyRune(stack, rune, tier, null, RuneConfig.maxRunesPerItem());
            if (status == RuneData.ApplyStatus.APPLIED || status == RuneData.ApplyStatus.UPGRADED) {
                applied++;
            }
            if (applied >= count) break;
        }
    }

    private static <T> void shuffle(List<T> list, class_5819 random) {
        // In-place Fisher–Yates shuffle driven by the world random, so every order is equally
        // likely.
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.method_43048(i + 1);
            T temp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, temp);
        }
    }

    static class_2338 findSpawnPos(class_3218 world, class_2338 origin) {
        // Up to 320 random points on a ring around the origin, each placed at the heightmap
        // surface; null when none is open. Example: origin x=100, z=100, angle 0, radius 10 gives
        // x=110, z=100.
        for (int i = 0; i < 320; i++) {
            double angle = world.method_8409().method_43058() * (Math.PI * 2.0);
            int radius = world.method_8409().method_39332(MIN_SPAWN_RADIUS_BLOCKS, MAX_SPAWN_RADIUS_BLOCKS);
            int x = origin.method_10263() + (int) Math.round(Math.cos(angle) * radius);
            int z = origin.method_10260() + (int) Math.round(Math.sin(angle) * radius);
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 pos = new class_2338(x, y, z);
            if (isOpenSpawn(world, pos)) return pos;
        }
        return null;
    }

    private static boolean isOpenSpawn(class_3218 world, class_2338 pos) {
        // The block below must pass method_26225, and both the position and the block above must
        // pass method_26215 or method_45474, giving a two-block-tall column.
        return world.method_8320(pos.method_10074()).method_26225()
                && (world.method_8320(pos).method_26215() || world.method_8320(pos).method_45474())
                && (world.method_8320(pos.method_10084()).method_26215() || world.method_8320(pos.method_10084()).method_45474());
    }

    private static int difficultyRaidBonus(class_1267 difficulty) {
        // Only field_5805 changes raid size; every other difficulty, including field_5807, adds 0.
        if (difficulty == class_1267.field_5807) return 0;
        if (difficulty == class_1267.field_5805) return -1;
        return 0;
    }

    private static int maxRuneRarityRankForDifficulty(class_1267 difficulty) {
        // Runes with a rarity rank above this cap are never applied; warlords bypass it with 6.
        if (difficulty == class_1267.field_5807) return 5;
        if (difficulty == class_1267.field_5805) return 3;
        return 4;
    }

    private static void enforceCrusaderLoadout(class_1588 hostile) {
        // Beastmasters get a new spear only when the held item is not spear-like, so an existing
        // spear keeps its runes.
        if (hostile.method_5752().contains(BEASTMASTER_CLASS_TAG)) {
            if (!isSpearLike(hostile.method_6047())) {
                hostile.method_5673(class_1304.field_6173,
                        createBeastmasterSpear(hostile.method_73183().method_8407()));
            }
            return;
        }
        if (hostile.method_5752().contains(CLASS_TAG_PREFIX + "deadbolt")) {
            // A deadbolt's main hand is replaced whenever it is not field_8399; the replacement
            // stack carries no runes.
            if (hostile.method_6047().method_7960() || !hostile.method_6047().method_31574(class_1802.field_8399)) {
                hostile.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8399));
            }
        } else if (hostile.method_5752().contains(CLASS_TAG_PREFIX + "legionnary")) {
            // While a legionnary holds field_8255 in the off hand, the 30-tick effect is renewed
            // every 20-tick pass, leaving no gap.
            if (hostile.method_6079().method_31574(class_1802.field_8255)) {
                hostile.method_6092(new class_1293(class_1294.field_5907, 30, 0, false, false, true));
            }
        }
    }

    private static boolean shouldWarlordHold(class_1588 warlord, class_3222 target, class_3218 world) {
        if (warlord == null || target == null || world == null) return false;
        if (!warlord.method_5752().contains(WARLORD_CLASS_TAG)) return false;
        // Within 5 blocks (squared 25) a warlord always engages; beyond that it holds back only
        // while a frontline unit is alive.
        if (warlord.method_5858(target) <= 25.0) return false;
        return hasFrontlineAlive(world, warlord);
    }

    private static boolean hasFrontlineAlive(class_3218 world, class_1588 warlord) {
        // Frontline means a living legionnary, berserker or beastmaster within 220 blocks, other
        // than the warlord itself by entity id.
        for (class_1588 mob : world.method_8390(class_1588.class, warlord.method_5829().method_1014(220.0),
                e -> e != null && e.method_5805()
                        && e.method_5752().contains(CRUSADER_TAG)
                        && e.method_5628() != warlord.method_5628())) {
            Set<String> tags = mob.method_5752();
            if (tags.contains(CLASS_TAG_PREFIX + "legionnary")
                    || tags.contains(CLASS_TAG_PREFIX + "berserker")
                    || tags.contains(CLASS_TAG_PREFIX + "beastmaster")) {
                return true;
            }
        }
        return false;
    }

    private static void moveWarlordBehindDeadbolt(class_1588 warlord, class_3222 target, class_3218 world) {
        class_1588 deadbolt = null;
        double best = Double.MAX_VALUE;
        // Picks the closest living deadbolt within 90 blocks; without one the warlord falls back
        // to its formation slot.
        for (class_1588 mob : world.method_8390(class_1588.class, warlord.method_5829().method_1014(90.0),
                e -> e != null && e.method_5805() && e.method_5752().contains(CLASS_TAG_PREFIX + "deadbolt"))) {
            double d = warlord.method_5858(mob);
            if (d < best) {
                best = d;
                deadbolt = mob;
            }
        }
        if (deadbolt == null) {
            moveTowardFormationSlot(warlord, target);
            return;
        }

        class_243 deadboltPos = new class_243(deadbolt.method_23317(), deadbolt.method_23318(), deadbolt.method_23321());
        class_243 targetPos = new class_243(target.method_23317(), target.method_23318(), target.method_23321());
        // The goal lies 3.5 blocks past the deadbolt on the side away from the player. Example:
        // player (0,64,0), deadbolt (4,64,3) give direction (0.8,0,0.6) and goal (6.8, 64, 5.1). A
        // zero vector falls back to +z.
        class_243 fromPlayer = deadboltPos.method_1020(targetPos);
        if (fromPlayer.method_1027() < 0.0001d) fromPlayer = new class_243(0.0d, 0.0d, 1.0d);
        // Only the x and z parts of the normalized 3D vector are used, so a height difference
        // shortens the horizontal offset.
        class_243 n = fromPlayer.method_1029();

        warlord.method_5942().method_6337(
                deadbolt.method_23317() + n.field_1352 * 3.5d,
                deadbolt.method_23318(),
                deadbolt.method_23321() + n.field_1350 * 3.5d,
                1.05d
        );
    }

    private static void moveTowardFormationSlot(class_1588 hostile, class_3222 target) {
        // Returns early when method_5765 is true, which leaves those units to their own movement.
        if (hostile.method_5765()) return;
        // Entity id mod 8 (floorMod keeps it non-negative) picks one of eight 45° slots and a
        // radius of 5, 6 or 7 blocks. Example: id 13 gives slot 5, angle 225°, radius 7. Units
        // whose ids match mod 8 share a slot.
        int slot = Math.floorMod(hostile.method_5628(), 8);
        double angle = (Math.PI * 2.0 * slot) / 8.0d;
        double radius = 5.0d + (slot % 3);
        double tx = target.method_23317() + Math.cos(angle) * radius;
        double tz = target.method_23321() + Math.sin(angle) * radius;
        // Units more than 8 blocks above or below the player are not moved; others re-path only
        // when method_5649 to the goal exceeds 6.0, so units near their slot are left alone.
        if (Math.abs(hostile.method_23318() - target.method_23318()) > 8.0d) return;
        if (hostile.method_5649(tx, hostile.method_23318(), tz) > 6.0d) {
            hostile.method_5942().method_6337(tx, target.method_23318(), tz, 1.15d);
        }
    }

    private static class_3222 nearestPlayer(List<class_3222> players, class_1308 mob) {
        class_3222 nearest = null;
        double best = Double.MAX_VALUE;
        for (class_3222 player : players) {
            // Filters again on each call; returns null when no player qualifies, and on ties keeps
            // the earlier player in the list.
            if (player == null || player.method_7325() || player.method_68878() || !player.method_5805()) continue;
            double d = mob.method_5858(player);
            if (d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    private static List<class_2338> buildFormation(class_2338 center, int count) {
        List<class_2338> positions = new ArrayList<>();
        // Square grid with a side of at least 2 and 2-block spacing, offset by side/2. Example:
        // count 3 gives side 2 and offsets (-2,-2), (0,-2), (-2,0); count 5 gives side 3 with
        // columns -2, 0, 2. All points keep the center's y, which findOpenNear replaces.
        int side = Math.max(2, (int) Math.ceil(Math.sqrt(count)));
        for (int i = 0; i < count; i++) {
            int row = i / side;
            int col = i % side;
            positions.add(new class_2338(
                    center.method_10263() + (col - side / 2) * 2,
                    center.method_10264(),
                    center.method_10260() + (row - side / 2) * 2
            ));
        }
        return positions;
    }

    private static class_2338 findOpenNear(class_3218 world, class_2338 center) {
        // Up to 14 random columns within ±2 blocks of the grid point, each at the heightmap
        // surface; null when none is open.
        for (int i = 0; i < 14; i++) {
            int x = center.method_10263() + world.method_8409().method_43048(5) - 2;
            int z = center.method_10260() + world.method_8409().method_43048(5) - 2;
            int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
            class_2338 candidate = new class_2338(x, y, z);
            if (isOpenSpawn(world, candidate)) return candidate;
        }
        return null;
    }

    private static void despawnCrusadersAfterPlayerDeath(class_3222 player) {
        if (!(player.method_51469() instanceof class_3218 world)) return;
        int removed = 0;
        // Removes every living tagged mob within 192 blocks of the dead player, mounts included,
        // then reports the count to every non-method_7325 player in that world.
        for (class_1308 entity : world.method_8390(class_1308.class,
                player.method_5829().method_1014(192.0),
                e -> e != null && e.method_5805() && e.method_5752().contains(CRUSADER_TAG))) {
            entity.method_31472();
            removed++;
        }
        if (removed > 0) {
            class_2561 msg = class_2561.method_43470(
                    "[RuneDelta] The crusaders scatter after " + player.method_5477().getString() + " fell (" + removed + " despawned).")
                    .method_27692(class_124.field_1079);
            for (class_3222 online : world.method_18766(p -> !p.method_7325())) {
                online.method_7353(msg, false);
            }
        }
    }

    private static void handleCrusaderDeathLoot(class_1309 entity) {
        if (entity == null || !(entity.method_73183() instanceof class_3218 world)) return;
        // Warlords drop only the fixed warlord loot; every other tagged entity drops one fragment
        // 35% of the time.
        if (entity.method_5752().contains(WARLORD_CLASS_TAG)) {
            dropWarlordLoot(entity, world);
            return;
        }
        if (world.method_8409().method_43058() < CRUSADER_FRAGMENT_DROP_CHANCE) {
            dropEntityStack(entity, world, new class_1799(ModItems.RUNE_FRAGMENT, 1));
        }
    }

    private static void dropWarlordLoot(class_1309 warlord, class_3218 world) {
        dropEntityStack(warlord, world, new class_1799(ModItems.RUNE_FRAGMENT, WARLORD_FRAGMENT_DROP));
        // Each of the four utility items comes with probability 1/4; an empty stack is not
        // dropped.
        class_1799 utility = rollUtilityItem(world.method_8409());
        if (!utility.method_7960()) {
            dropEntityStack(warlord, world, utility);
        }
    }

    private static void dropEntityStack(class_1309 entity, class_3218 world, class_1799 stack) {
        // Null or empty inputs are ignored, so callers need not check first.
        if (entity == null || world == null || stack == null || stack.method_7960()) return;
        entity.method_5775(world, stack);
    }

    static class_1799 rollUtilityItem(class_5819 random) {
        // A null random yields an empty stack, which dropWarlordLoot then skips.
        if (random == null) return class_1799.field_8037;
        int pick = random.method_43048(4);
        if (pick == 0) return new class_1799(ModItems.RUNE_EXTRACTOR, 1);
        if (pick == 1) return new class_1799(ModItems.ECHO_RELIC, 1);
        if (pick == 2) return new class_1799(ModItems.DRAGON_GLYPH, 1);
        return new class_1799(ModItems.VOID_INK, 1);
    }

    private static class_1799 createBeastmasterSpear(class_1267 difficulty) {
        // Candidate ids by difficulty: field_5807 tries netherite, diamond, then iron; field_5802
        // tries diamond, then iron; others try iron only. All end with the plain spear, and the
        // first registered id wins.
        List<class_2960> preferred = new ArrayList<>();
        if (difficulty == class_1267.field_5807) {
            preferred.add(class_2960.method_60655("minecraft", "netherite_spear"));
            preferred.add(class_2960.method_60655("minecraft", "diamond_spear"));
            preferred.add(class_2960.method_60655("minecraft", "iron_spear"));
        } else if (difficulty == class_1267.field_5802) {
            preferred.add(class_2960.method_60655("minecraft", "diamond_spear"));
            preferred.add(class_2960.method_60655("minecraft", "iron_spear"));
        } else {
            preferred.add(class_2960.method_60655("minecraft", "iron_spear"));
        }
        preferred.add(class_2960.method_60655("minecraft", "spear"));

        for (class_2960 id : preferred) {
            if (class_7923.field_41178.method_10250(id)) {
                return new class_1799(class_7923.field_41178.method_63535(id));
            }
        }

        // Fallback: any spear in the spear tag
        for (class_1792 item : class_7923.field_41178) {
            class_1799 stack = new class_1799(item);
            if (!stack.method_31573(class_3489.field_63257)) continue;
            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id == null) continue;
            String path = id.method_12832();
            if (difficulty == class_1267.field_5807 && path.contains("netherite")) return stack;
            if ((difficulty == class_1267.field_5802 || difficulty == class_1267.field_5807) && path.contains("diamond")) return stack;
            if (path.contains("iron")) return stack;
        }

        // Then any tagged spear at all, and finally field_8547, which isSpearLike also accepts, so
        // enforceCrusaderLoadout stops replacing it.
        for (class_1792 item : class_7923.field_41178) {
            class_1799 stack = new class_1799(item);
            if (stack.method_31573(class_3489.field_63257)) return stack;
        }
        return new class_1799(class_1802.field_8547);
    }

    private static boolean isSpearLike(class_1799 stack) {
        return stack != null && !stack.method_7960()
                && (stack.method_31573(class_3489.field_63257) || stack.method_31574(class_1802.field_8547));
    }

    /**
     * Each constant carries a display label, an entity type and a default weapon. BEASTMASTER has
     * no type, since spawnCrusaderUnit builds it, and its weapon is replaced by
     * createBeastmasterSpear. Renaming a constant changes the class tag that other checks compare
     * against.
     */
    private enum CrusaderClass {
        WARLOCK("Warlock", class_1299.field_6090, class_1802.field_8371),
        BERSERKER("Berserker", class_1299.field_6117, class_1802.field_22025),
        DEADBOLT("Deadbolt", class_1299.field_6105, class_1802.field_8399),
        BEASTMASTER("Beastmaster", null, class_1802.field_8547),
        LEGIONNARY("Legionnary", class_1299.field_6117, class_1802.field_22022),
        SHAMAN("Shaman", class_1299.field_6145, class_1802.field_8371),
        WARLORD("Warlord", class_1299.field_6117, class_1802.field_22025);

        private final String label;
        private final class_1299<? extends class_1588> type;
        private final class_1792 weapon;

        CrusaderClass(String label, class_1299<? extends class_1588> type, class_1792 weapon) {
            this.label = label;
            this.type = type;
            this.weapon = weapon;
        }

        private class_1588 create(class_3218 world) {
            // Returns null for a null type, which spawnCrusaderUnit treats as a failed spawn.
            if (type == null) return null;
            return type.method_5883(world, class_3730.field_16467);
        }

        private static CrusaderClass roll(class_5819 random, boolean bigRaid) {
            // With bigRaid true, 0-19 is BEASTMASTER (20%), 20-41 BERSERKER (22%), 42-69 DEADBOLT
            // (28%), 70-85 LEGIONNARY (16%) and 86-99 SHAMAN (14%). WARLOCK, values 0-17, comes
            // only when bigRaid is false.
            int r = random.method_43048(100);
            if (bigRaid && r < 20) return BEASTMASTER;
            if (r < 18) return WARLOCK;
            if (r < 42) return BERSERKER;
            if (r < 70) return DEADBOLT;
            if (r < 86) return LEGIONNARY;
            return SHAMAN;
        }

        /**
         * Up to 8 rerolls. If all of them hit a blocked class, the fallback is LEGIONNARY, then
         * BERSERKER, then SHAMAN, so the result can be blocked only when both LEGIONNARY and
         * BERSERKER are blocked. The callers in spawnCrusaderRaid block WARLOCK and SHAMAN, so
         * they fall back to LEGIONNARY.
         */
        private static CrusaderClass rollWithout(class_5819 random, boolean bigRaid, CrusaderClass blockedA, CrusaderClass blockedB) {
            for (int i = 0; i < 8; i++) {
                CrusaderClass roll = roll(random, bigRaid);
                if (roll != blockedA && roll != blockedB) return roll;
            }
            if (blockedA != LEGIONNARY && blockedB != LEGIONNARY) return LEGIONNARY;
            if (blockedA != BERSERKER && blockedB != BERSERKER) return BERSERKER;
            return SHAMAN;
        }
    }
}
