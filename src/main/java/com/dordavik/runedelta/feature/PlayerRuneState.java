/*
 * Keeps each player's rune progress in static concurrent maps keyed by UUID: infusion level,
 * discovered runes, activation metrics, mastery points, skills and milestones, armor rune
 * loadouts, and a few per-player flags. Mutators normalize their input, store only positive counts
 * or non-blank strings, and set a shared dirty flag; many also push a fresh sync tag to the player
 * right away if online. Activation metrics instead queue the player for a batched sync that the
 * server tick drains. Lifecycle hooks load the file when the server starts, write it on save and
 * on stopping when dirty, and clear every map once the server has stopped. createSyncData builds
 * the tag that the server sends and applyClientSync reads back on the receiving side.
 */
package com.dordavik.runedelta.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.network.PlayerRuneStatePayload;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Per-player rune progress, kept in static maps keyed by player UUID. On the server it is saved to
 * one JSON file in the world directory. applyClientSync writes into the same maps, from the tag
 * that createSyncData builds, only in a client without its own server: in single player the maps
 * already are the server's, and a sync built earlier would undo what happened since.
 */
public final class PlayerRuneState {

    /**
     * Pretty printing makes the saved file indented. The data is built and read as JsonObject
     * trees by hand, not mapped onto classes, so the loader has to check every key and type
     * itself.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved against a server directory in stateFilePath; one file holds every player's data.
     */
    private static final String FILE_NAME = "runedelta_player_state.json";

    /**
     * Holds only positive levels. A missing key means level 0, which is what getInfusionLevel
     * returns for it.
     */
    private static final Map<UUID, Integer> INFUSION_LEVEL = new ConcurrentHashMap<>();
    /**
     * Each set holds rune ids that are trimmed and lowercased, both when discovered and when read
     * from the file or a sync tag, so lookups must use the same normalized form.
     */
    private static final Map<UUID, Set<String>> DISCOVERED = new ConcurrentHashMap<>();
    /**
     * Membership alone is the flag; the file stores it as an array of UUID strings.
     */
    private static final Set<UUID> GUIDE_RECEIVED = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> FIRST_RUNE_UNLOCKED = ConcurrentHashMap.newKeySet();
    /**
     * Only stages 1 to 4 are stored. Stage 0 is expressed by the key being absent, both in memory
     * and in the file.
     */
    private static final Map<UUID, Integer> CRUSADER_WARNING_STAGE = new ConcurrentHashMap<>();
    /**
     * Per player, loadout name (normalized by normalizeLoadoutName) to the runes saved for each
     * armor slot.
     */
    private static final Map<UUID, Map<String, ArmorLoadout>> ARMOR_LOADOUTS = new ConcurrentHashMap<>();
    private static final Set<UUID> RUNE_DEBUG_ENABLED = ConcurrentHashMap.newKeySet();
    /**
     * Per-player totals plus per-rune counters. recordRuneProc updates both levels together, so
     * totals normally equal the sum of the per-rune rows.
     */
    private static final Map<UUID, RuneMetricsTotals> RUNE_METRICS = new ConcurrentHashMap<>();
    /**
     * Players whose metrics changed since the last batched sync. The end-of-tick listener drains
     * this set on every 20th tick.
     */
    private static final Set<UUID> METRICS_SYNC_PENDING = ConcurrentHashMap.newKeySet();
    /**
     * Unspent points. upgradeMasterySkill takes one point per level gained.
     */
    private static final Map<UUID, Integer> MASTERY_POINTS = new ConcurrentHashMap<>();
    /**
     * Per player, normalized skill id to its current level. Levels are positive; 0 is the absent
     * key.
     */
    private static final Map<UUID, Map<String, Integer>> MASTERY_SKILLS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MASTERY_ACTIVATIONS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> MASTERY_DISCOVERIES = new ConcurrentHashMap<>();
    /**
     * Milestone keys, trimmed and lowercased, so marking the same milestone twice counts once.
     */
    private static final Map<UUID, Set<String>> MASTERY_MILESTONES = new ConcurrentHashMap<>();
    /**
     * Per player, lowercased boss type to the lowercased rune id last recorded for it.
     */
    private static final Map<UUID, Map<String, String>> LAST_BOSS_LEGENDARY = new ConcurrentHashMap<>();

    /**
     * Non-null only between SERVER_STARTED and SERVER_STOPPED. Besides giving the file path and
     * the player lookups, it is the test applyClientSync uses to refuse sync tags while this
     * process runs a server.
     */
    private static volatile MinecraftServer server;
    /**
     * Set by every mutator that changes stored data and cleared after a successful load or write.
     * saveIfDirty skips the whole write while it is false.
     */
    private static volatile boolean dirty;
    /**
     * Counts end-of-tick callbacks since the last stop. Only its remainder modulo 20 matters, to
     * pace the metrics sync.
     */
    private static volatile long metricsSyncTick;

    private PlayerRuneState() {
    }

    /**
     * Hooks every part of this class into the Fabric lifecycle: load on start, save on the world
     * save and on stopping, batched metrics sync on each tick, and a full reset after stop.
     * Nothing is read or written until this has been called and a server has started.
     */
    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(PlayerRuneState::onServerStarted);
        // The flush and force arguments are ignored; the write still happens only when dirty is
        // set.
        ServerLifecycleEvents.BEFORE_SAVE.register((serverInstance, flush, force) -> saveIfDirty());
        // Fabric runs SERVER_STOPPING before SERVER_STOPPED, so this last write reaches disk
        // before the stopped listener below wipes the maps.
        ServerLifecycleEvents.SERVER_STOPPING.register(serverInstance -> saveIfDirty());
        ServerTickEvents.END_SERVER_TICK.register(serverInstance -> {
            metricsSyncTick++;
            // Lets only every 20th tick through. With the counter at 19 the remainder is 19 and
            // the tick returns; at 20 the remainder is 0 and the queue is drained. Fifty procs by
            // one player within that window therefore produce one packet, not fifty.
            if ((metricsSyncTick % 20L) != 0L) {
                return;
            }
            if (METRICS_SYNC_PENDING.isEmpty()) {
                return;
            }
            // Iterates over a copy of the queue and then clears the live set. A player queued
            // several times in the window is in the set once and so gets a single createSyncData
            // packet that holds all their recent metrics.
            for (UUID playerId : List.copyOf(METRICS_SYNC_PENDING)) {
                syncToOnlinePlayer(playerId);
            }
            METRICS_SYNC_PENDING.clear();
        });
        // Resets all state after the server stops. Nulling server also makes stateFilePath, the
        // syncs and the advancement checks into no-ops, and lets applyClientSync accept tags again
        // in this process.
        ServerLifecycleEvents.SERVER_STOPPED.register(serverInstance -> {
            INFUSION_LEVEL.clear();
            DISCOVERED.clear();
            GUIDE_RECEIVED.clear();
            FIRST_RUNE_UNLOCKED.clear();
            CRUSADER_WARNING_STAGE.clear();
            ARMOR_LOADOUTS.clear();
            RUNE_DEBUG_ENABLED.clear();
            RUNE_METRICS.clear();
            METRICS_SYNC_PENDING.clear();
            MASTERY_POINTS.clear();
            MASTERY_SKILLS.clear();
            MASTERY_ACTIVATIONS.clear();
            MASTERY_DISCOVERIES.clear();
            MASTERY_MILESTONES.clear();
            LAST_BOSS_LEGENDARY.clear();
            server = null;
            dirty = false;
            metricsSyncTick = 0L;
        });
    }

    /**
     * Players with no entry read as level 0.
     */
    public static int getInfusionLevel(UUID playerId) {
        return INFUSION_LEVEL.getOrDefault(playerId, 0);
    }

    /**
     * A level of zero or less removes the entry. Only a real change triggers the sync and the
     * discovery advancement check, so setting the same level twice does nothing the second time.
     */
    public static void setInfusionLevel(UUID playerId, int level) {
        if (playerId == null) {
            return;
        }
        boolean changed = false;
        if (level <= 0) {
            changed = INFUSION_LEVEL.remove(playerId) != null;
        } else {
            Integer previous = INFUSION_LEVEL.put(playerId, level);
            // previous is unboxed here because level is an int, so this compares values and not
            // Integer references. Example: previous 3, level 3 gives no change; previous 3, level
            // 4 gives a change.
            if (previous == null || previous != level) {
                changed = true;
            }
        }

        if (changed) {
            dirty = true;
            syncToOnlinePlayer(playerId);
            // The advancement check runs only when the player is online, because
            // awardDiscoveryAdvancements looks the player up first.
            awardDiscoveryAdvancements(playerId);
        }
    }

    /**
     * A null or blank id is ignored. Adding an id the player already has returns false from the
     * set and skips the save flag, the sync and RuneMasteryFeature.onRuneDiscovered.
     */
    public static void discover(UUID playerId, String runeId) {
        if (playerId == null || runeId == null || runeId.isBlank()) {
            return;
        }
        // The id is trimmed and lowercased before being added, so " Ember " and "ember" are one
        // discovery. The per-player set is created lazily on the first call.
        boolean changed = DISCOVERED
                .computeIfAbsent(playerId, ignored -> ConcurrentHashMap.newKeySet())
                .add(runeId.trim().toLowerCase(Locale.ROOT));
        if (changed) {
            dirty = true;
            syncToOnlinePlayer(playerId);
            awardDiscoveryAdvancements(playerId);
            // Runs after the sync and the advancement check, and only for a rune that is new to
            // this player.
            RuneMasteryFeature.onRuneDiscovered(playerId);
        }
    }

    public static Set<String> getDiscovered(UUID playerId) {
        // Returns a read-only view of the live set, not a copy, so later discoveries show through
        // it. An unknown player gets an empty set.
        return Collections.unmodifiableSet(DISCOVERED.getOrDefault(playerId, Set.of()));
    }

    public static boolean hasReceivedGuide(UUID playerId) {
        return playerId != null && GUIDE_RECEIVED.contains(playerId);
    }

    public static boolean hasFirstRuneUnlocked(UUID playerId) {
        return playerId != null && FIRST_RUNE_UNLOCKED.contains(playerId);
    }

    /**
     * Returns true only on the first call for a player, so a caller can run a one-time reward from
     * that result. Unlike most mutators it sends no sync.
     */
    public static boolean markFirstRuneUnlocked(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        boolean changed = FIRST_RUNE_UNLOCKED.add(playerId);
        if (changed) {
            dirty = true;
        }
        return changed;
    }

    public static int crusaderWarningStage(UUID playerId) {
        if (playerId == null) {
            return 0;
        }
        // The floor at 0 means a caller never sees a negative stage.
        return Math.max(0, CRUSADER_WARNING_STAGE.getOrDefault(playerId, 0));
    }

    public static void setCrusaderWarningStage(UUID playerId, int stage) {
        if (playerId == null) {
            return;
        }
        // Clamps into 0 to 4: a stage of 7 becomes 4, and -2 becomes 0, which removes the entry.
        int clamped = Math.max(0, Math.min(4, stage));
        Integer previous = clamped <= 0
                ? CRUSADER_WARNING_STAGE.remove(playerId)
                : CRUSADER_WARNING_STAGE.put(playerId, clamped);
        // A missing previous value counts as 0. Clearing a player who had no stage compares 0 with
        // 0 and leaves dirty untouched.
        if ((previous == null ? 0 : previous) != clamped) {
            dirty = true;
        }
    }

    public static int getMasteryPoints(UUID playerId) {
        if (playerId == null) {
            return 0;
        }
        // A missing entry reads as 0 and any stored value is floored at 0.
        return Math.max(0, MASTERY_POINTS.getOrDefault(playerId, 0));
    }

    /**
     * Zero or negative amounts are ignored; points are only ever taken away by
     * upgradeMasterySkill.
     */
    public static void addMasteryPoints(UUID playerId, int amount) {
        if (playerId == null || amount <= 0) {
            return;
        }
        // merge stores the amount on the first call and adds to it later. Example: 3 stored plus 2
        // added gives 5.
        MASTERY_POINTS.merge(playerId, amount, Integer::sum);
        dirty = true;
        syncToOnlinePlayer(playerId);
        awardMasteryAdvancements(playerId);
    }

    public static int getMasteryLevel(UUID playerId, String skillId) {
        if (playerId == null || skillId == null || skillId.isBlank()) {
            return 0;
        }
        // normalizeSkillId is the same step upgradeMasterySkill uses, so reads and upgrades land
        // on the same key.
        String id = RuneMasteryFeature.normalizeSkillId(skillId);
        return Math.max(0, MASTERY_SKILLS.getOrDefault(playerId, Map.of()).getOrDefault(id, 0));
    }

    /**
     * Returns true only when a level was bought. False covers a null or blank id, a skill whose
     * maxLevel is 0 or less, no points left, and a skill already at its maximum; in those cases
     * nothing changes.
     */
    public static boolean upgradeMasterySkill(UUID playerId, String skillId) {
        if (playerId == null || skillId == null || skillId.isBlank()) {
            return false;
        }
        String id = RuneMasteryFeature.normalizeSkillId(skillId);
        int max = RuneMasteryFeature.maxLevel(id);
        // A skill that RuneMasteryFeature gives no positive maximum for can never be upgraded.
        if (max <= 0) {
            return false;
        }
        if (getMasteryPoints(playerId) <= 0) {
            return false;
        }
        Map<String, Integer> levels = MASTERY_SKILLS.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>());
        int current = Math.max(0, levels.getOrDefault(id, 0));
        // Example with a maximum of 3: levels 0, 1 and 2 can rise, and at 3 the call returns false
        // without spending a point.
        if (current >= max) {
            return false;
        }
        // Example: 2 points and level 0 become level 1 and 1 point. The point count is read again
        // on the next line rather than reused from the earlier check.
        levels.put(id, current + 1);
        MASTERY_POINTS.put(playerId, Math.max(0, getMasteryPoints(playerId) - 1));
        dirty = true;
        syncToOnlinePlayer(playerId);
        // Mastery advancements are checked after both the level and the points have changed, so
        // they see the new values.
        awardMasteryAdvancements(playerId);
        return true;
    }

    /**
     * Adds delta and returns the new running total, or 0 when the player id is null or delta is
     * not positive, in which case nothing is stored or sent.
     */
    public static int incrementMasteryActivationCount(UUID playerId, int delta) {
        if (playerId == null || delta <= 0) {
            return 0;
        }
        int next = MASTERY_ACTIVATIONS.merge(playerId, delta, Integer::sum);
        dirty = true;
        syncToOnlinePlayer(playerId);
        return next;
    }

    /**
     * Same contract as incrementMasteryActivationCount, for the discovery counter.
     */
    public static int incrementMasteryDiscoveryCount(UUID playerId, int delta) {
        if (playerId == null || delta <= 0) {
            return 0;
        }
        int next = MASTERY_DISCOVERIES.merge(playerId, delta, Integer::sum);
        dirty = true;
        syncToOnlinePlayer(playerId);
        return next;
    }

    public static int getMasteryActivationCount(UUID playerId) {
        if (playerId == null) {
            return 0;
        }
        // Unlike the increment method, this only reads and never marks the state dirty.
        return Math.max(0, MASTERY_ACTIVATIONS.getOrDefault(playerId, 0));
    }

    public static int getMasteryDiscoveryCount(UUID playerId) {
        if (playerId == null) {
            return 0;
        }
        return Math.max(0, MASTERY_DISCOVERIES.getOrDefault(playerId, 0));
    }

    /**
     * Counts the distinct normalized milestone keys; 0 for an unknown player.
     */
    public static int getMasteryMilestoneCount(UUID playerId) {
        if (playerId == null) {
            return 0;
        }
        return MASTERY_MILESTONES.getOrDefault(playerId, Set.of()).size();
    }

    /**
     * Returns true only the first time a given key is marked for a player; the key is trimmed and
     * lowercased first.
     */
    public static boolean markMasteryMilestone(UUID playerId, String milestone) {
        if (playerId == null || milestone == null || milestone.isBlank()) {
            return false;
        }
        String key = milestone.trim().toLowerCase(Locale.ROOT);
        boolean changed = MASTERY_MILESTONES
                .computeIfAbsent(playerId, ignored -> ConcurrentHashMap.newKeySet())
                .add(key);
        if (changed) {
            dirty = true;
            syncToOnlinePlayer(playerId);
        }
        return changed;
    }

    /**
     * Returns the empty string when nothing is recorded, for a null player or for a blank boss
     * type. Callers test for blank rather than null.
     */
    public static String getLastBossLegendary(UUID playerId, String bossType) {
        if (playerId == null || bossType == null || bossType.isBlank()) {
            return "";
        }
        String key = bossType.trim().toLowerCase(Locale.ROOT);
        return LAST_BOSS_LEGENDARY.getOrDefault(playerId, Map.of()).getOrDefault(key, "");
    }

    /**
     * Records the rune last given for a boss type. A null or blank runeId clears that boss's entry
     * instead, and the player's map is dropped once it is empty.
     */
    public static void setLastBossLegendary(UUID playerId, String bossType, String runeId) {
        if (playerId == null || bossType == null || bossType.isBlank()) {
            return;
        }
        String boss = bossType.trim().toLowerCase(Locale.ROOT);
        String rune = runeId == null ? "" : runeId.trim().toLowerCase(Locale.ROOT);
        boolean changed = false;
        if (rune.isBlank()) {
            Map<String, String> existing = LAST_BOSS_LEGENDARY.get(playerId);
            if (existing != null) {
                String removed = existing.remove(boss);
                if (existing.isEmpty()) {
                    LAST_BOSS_LEGENDARY.remove(playerId);
                }
                changed = removed != null;
            }
        } else {
            Map<String, String> map = LAST_BOSS_LEGENDARY.computeIfAbsent(playerId, ignored -> new ConcurrentHashMap<>());
            String previous = map.put(boss, rune);
            // Storing the same rune id again leaves dirty false.
            changed = previous == null || !previous.equals(rune);
        }
        if (changed) {
            dirty = true;
        }
    }

    /**
     * Records one activation attempt for a rune. success and forced are counted independently: a
     * call with success false and forced true still raises forcedSuccesses. The player's sync is
     * deferred to the batched tick rather than sent here.
     */
    public static void recordRuneProc(UUID playerId, String runeId, boolean success, boolean forced) {
        if (playerId == null || runeId == null || runeId.isBlank()) {
            return;
        }
        String id = runeId.trim().toLowerCase(Locale.ROOT);
        // Read before the counters below change, so before is the use count as it stood ahead of
        // this attempt.
        int before = RuneDiscoveryFeature.discoveryUses(playerId, id);
        int target = RuneDiscoveryFeature.discoveryTargetUses(id);
        RuneMetricsTotals totals = RUNE_METRICS.computeIfAbsent(playerId, ignored -> new RuneMetricsTotals());
        // The totals and the per-rune counter are raised together. This keeps the totals equal to
        // the sum over all runes for counts made here.
        totals.attempts++;
        if (success) {
            totals.successes++;
        }
        if (forced) {
            totals.forcedSuccesses++;
        }
        RuneMetricsCounter counter = totals.byRune.computeIfAbsent(id, ignored -> new RuneMetricsCounter());
        counter.attempts++;
        if (success) {
            counter.successes++;
        }
        if (forced) {
            counter.forcedSuccesses++;
        }
        dirty = true;
        // Queued rather than sent, because procs can arrive many times a tick; the end-of-tick
        // listener sends at most one packet per player every 20 ticks.
        METRICS_SYNC_PENDING.add(playerId);
        RuneMasteryFeature.onRuneActivation(playerId, success);
        int after = before + 1;
        // The cue plays only on the attempt that crosses the discovery target. Example with a
        // target of 10: before 9 gives after 10, so it plays; before 10 gives after 11, so it does
        // not play again.
        if (before < target && after >= target) {
            playFullDiscoveryCue(playerId);
        }
    }

    /**
     * Builds an immutable-valued copy for display: totals plus per-rune entries ordered by
     * attempts, most first, with ties broken by rune id in alphabetical order. A null or unknown
     * player gets EMPTY.
     */
    public static RuneMetricsSnapshot getMetricsSnapshot(UUID playerId) {
        if (playerId == null) {
            return RuneMetricsSnapshot.EMPTY;
        }
        RuneMetricsTotals totals = RUNE_METRICS.get(playerId);
        if (totals == null) {
            return RuneMetricsSnapshot.EMPTY;
        }
        LinkedHashMap<String, RuneMetricsEntry> byRune = new LinkedHashMap<>();
        // The LinkedHashMap keeps the sorted order. Example: fire with 5 attempts, air with 5 and
        // ice with 9 come out as ice, air, fire.
        totals.byRune.entrySet().stream()
                .sorted((a, b) -> {
                    int byAttempts = Long.compare(b.getValue().attempts, a.getValue().attempts);
                    if (byAttempts != 0) {
                        return byAttempts;
                    }
                    return a.getKey().compareTo(b.getKey());
                })
                .forEach(entry -> byRune.put(entry.getKey(), new RuneMetricsEntry(
                        entry.getValue().attempts,
                        entry.getValue().successes,
                        entry.getValue().forcedSuccesses
                )));
        return new RuneMetricsSnapshot(
                totals.attempts,
                totals.successes,
                totals.forcedSuccesses,
                byRune
        );
    }

    /**
     * Raises a rune's recorded attempts to at least minimumAttempts and never lowers them.
     * Successes and forced successes are left alone, so the success rate drops when attempts are
     * padded.
     */
    public static void ensureRuneActivationCount(UUID playerId, String runeId, int minimumAttempts) {
        if (playerId == null || runeId == null || runeId.isBlank() || minimumAttempts <= 0) {
            return;
        }
        String id = runeId.trim().toLowerCase(Locale.ROOT);
        int before = RuneDiscoveryFeature.discoveryUses(playerId, id);
        RuneMetricsTotals totals = RUNE_METRICS.computeIfAbsent(playerId, ignored -> new RuneMetricsTotals());
        RuneMetricsCounter counter = totals.byRune.computeIfAbsent(id, ignored -> new RuneMetricsCounter());
        // Already at or above the minimum means no change, no dirty flag, no sync and no cue.
        if (counter.attempts >= minimumAttempts) {
            return;
        }
        // Example: 3 attempts with a minimum of 10 gives a delta of 7. The rune's count becomes 10
        // and the player's total attempts also rise by 7, so the totals stay equal to the per-rune
        // sum.
        long delta = minimumAttempts - counter.attempts;
        counter.attempts = minimumAttempts;
        totals.attempts += delta;
        dirty = true;
        METRICS_SYNC_PENDING.add(playerId);

        int target = RuneDiscoveryFeature.discoveryTargetUses(id);
        // Unlike recordRuneProc, the crossing test uses the new minimum directly. Example with a
        // target of 10: before 4 and minimum 12 plays the cue; before 10 does not.
        if (before < target && minimumAttempts >= target) {
            playFullDiscoveryCue(playerId);
        }
    }

    /**
     * Plays the two-part cue twice: once through the player object and once through the world at
     * the player's coordinates, each call with its own pair of float values. It does nothing
     * without a server or when the player is not online.
     */
    private static void playFullDiscoveryCue(UUID playerId) {
        if (playerId == null || server == null) {
            return;
        }
        // The player is looked up by UUID in the server's player list; a null result means they
        // are not online.
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player == null) {
            return;
        }
        player.method_5783(class_3417.field_15119, 1.8f, 1.03f);
        player.method_5783(class_3417.field_43154, 1.2f, 1.32f);

        // The first argument to the world call is null, unlike the two direct calls on the player
        // above.
        var world = player.method_51469();
        world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_15119,
                class_3419.field_15248,
                1.6f,
                1.05f
        );
        world.method_43128(
                null,
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                class_3417.field_43154,
                class_3419.field_15248,
                1.0f,
                1.35f
        );
    }

    public static boolean isRuneDebugEnabled(UUID playerId) {
        return playerId != null && RUNE_DEBUG_ENABLED.contains(playerId);
    }

    /**
     * Only an actual change to the set marks the state dirty; turning debug on twice writes
     * nothing the second time.
     */
    public static void setRuneDebugEnabled(UUID playerId, boolean enabled) {
        if (playerId == null) {
            return;
        }
        boolean changed;
        if (enabled) {
            changed = RUNE_DEBUG_ENABLED.add(playerId);
        } else {
            changed = RUNE_DEBUG_ENABLED.remove(playerId);
        }
        if (changed) {
            dirty = true;
        }
    }

    /**
     * One-way flag: nothing in this class removes a player from the set except the reset on stop
     * and the reload.
     */
    public static void markGuideReceived(UUID playerId) {
        if (playerId == null) {
            return;
        }
        if (GUIDE_RECEIVED.add(playerId)) {
            dirty = true;
        }
    }

    /**
     * Snapshots the runes on the four armor slots under a normalized name and returns true if at
     * least one rune was stored. Saving under an existing name replaces that loadout.
     */
    public static boolean saveArmorLoadout(class_3222 player, String rawName) {
        if (player == null) {
            return false;
        }
        String name = normalizeLoadoutName(rawName);
        if (name == null) {
            return false;
        }

        LinkedHashMap<String, List<LoadoutRune>> slots = new LinkedHashMap<>();
        int runeCount = 0;
        // The same four slots, in the same order, that applyArmorLoadout walks and that slotKey
        // names head, chest, legs and feet.
        for (class_1304 slot : List.of(class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166)) {
            class_1799 stack = player.method_6118(slot);
            LinkedHashMap<String, Integer> runes = RuneData.readAppliedRunes(stack);
            // Pieces with no runes get no slot entry, so the loadout records only the slots that
            // had runes.
            if (runes.isEmpty()) {
                continue;
            }
            List<LoadoutRune> slotRunes = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : runes.entrySet()) {
                String id = entry.getKey();
                int tier = entry.getValue();
                String modifier = RuneData.readAppliedModifier(stack, id);
                // The rune state is kept as its id string, which RuneState.byId turns back into a
                // state when the loadout is applied.
                String state = RuneData.readAppliedState(stack, id).id();
                slotRunes.add(new LoadoutRune(id, tier, modifier, state));
                runeCount++;
            }
            slots.put(slotKey(slot), slotRunes);
        }
        // With no runes on any piece, nothing is stored and any existing loadout under that name
        // is kept.
        if (runeCount <= 0) {
            return false;
        }

        ARMOR_LOADOUTS
                .computeIfAbsent(player.method_5667(), ignored -> new ConcurrentHashMap<>())
                .put(name, new ArmorLoadout(slots));
        dirty = true;
        return true;
    }

    /**
     * Re-applies a saved loadout to whatever armor the player now wears. It returns -1 when the
     * player, the name or the loadout is missing, and otherwise the number of runes that applyRune
     * reported as applied or upgraded, which can be 0.
     */
    public static int applyArmorLoadout(class_3222 player, String rawName) {
        if (player == null) {
            return -1;
        }
        String name = normalizeLoadoutName(rawName);
        if (name == null) {
            return -1;
        }
        ArmorLoadout loadout = ARMOR_LOADOUTS.getOrDefault(player.method_5667(), Map.of()).get(name);
        if (loadout == null) {
            return -1;
        }

        int applied = 0;
        for (class_1304 slot : List.of(class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166)) {
            class_1799 stack = player.method_6118(slot);
            // An empty slot is skipped entirely, and the runes saved for it are not applied
            // anywhere else.
            if (stack.method_7960()) {
                continue;
            }
            // Every worn piece is cleared first, even when the loadout has no entry for its slot,
            // so such a piece ends up with no runes.
            RuneData.clearRunes(stack);
            List<LoadoutRune> runes = loadout.slots().getOrDefault(slotKey(slot), List.of());
            for (LoadoutRune runeEntry : runes) {
                // Rune ids that the registry no longer knows are skipped without being counted.
                RuneDefinition rune = RuneRegistry.byId(runeEntry.id()).orElse(null);
                if (rune == null) {
                    continue;
                }
                // The per-item rune limit comes from the current RuneConfig, so a loadout saved
                // under a higher limit may not fit completely.
                RuneData.ApplyStatus status = RuneData.applyRune(
                        stack,
                        rune,
                        runeEntry.tier(),
                        runeEntry.modifier(),
                        RuneState.byId(runeEntry.state()),
                        RuneConfig.maxRunesPerItem()
                );
                // Any other status returned by applyRune is left out of the count.
                if (status == RuneData.ApplyStatus.APPLIED || status == RuneData.ApplyStatus.UPGRADED) {
                    applied++;
                }
            }
        }
        return applied;
    }

    public static List<String> listArmorLoadouts(UUID playerId) {
        if (playerId == null) {
            return List.of();
        }
        // Names come back sorted alphabetically; an unknown player gets an empty list.
        return ARMOR_LOADOUTS.getOrDefault(playerId, Map.of()).keySet().stream().sorted().toList();
    }

    public static boolean deleteArmorLoadout(UUID playerId, String rawName) {
        if (playerId == null) {
            return false;
        }
        String name = normalizeLoadoutName(rawName);
        if (name == null) {
            return false;
        }
        Map<String, ArmorLoadout> playerLoadouts = ARMOR_LOADOUTS.get(playerId);
        if (playerLoadouts == null) {
            return false;
        }
        // The player's map is dropped once its last loadout is gone. True is returned only when a
        // loadout by that normalized name existed.
        ArmorLoadout removed = playerLoadouts.remove(name);
        if (playerLoadouts.isEmpty()) {
            ARMOR_LOADOUTS.remove(playerId);
        }
        if (removed != null) {
            dirty = true;
        }
        return removed != null;
    }

    /**
     * Builds the tag that syncToPlayer sends. Only the infusion level, discoveries, metrics and
     * mastery data go in; the guide and first-rune flags, warning stage, debug flag, loadouts and
     * boss legendaries stay on the server. A null player yields an empty tag with no uuid, which
     * applyClientSync ignores.
     */
    public static class_2487 createSyncData(UUID playerId) {
        class_2487 out = new class_2487();
        if (playerId == null) {
            return out;
        }
        // The uuid goes in as a string so that the receiver can tell which player the values
        // belong to.
        out.method_10582("uuid", playerId.toString());
        out.method_10569("infusion_level", getInfusionLevel(playerId));

        class_2499 discovered = new class_2499();
        for (String runeId : DISCOVERED.getOrDefault(playerId, Set.of())) {
            discovered.add(class_2519.method_23256(runeId));
        }
        out.method_10566("discovered", discovered);

        // The metrics compound is left out when the player has none; applyClientSync then leaves
        // any metrics it already holds unchanged.
        RuneMetricsTotals metrics = RUNE_METRICS.get(playerId);
        if (metrics != null) {
            class_2487 metricsTag = new class_2487();
            metricsTag.method_10544("attempts", metrics.attempts);
            metricsTag.method_10544("successes", metrics.successes);
            metricsTag.method_10544("forced_successes", metrics.forcedSuccesses);

            class_2499 perRune = new class_2499();
            // Per-rune rows go out as a list, each carrying its id, whereas the saved file keys
            // them by id in an object.
            for (Map.Entry<String, RuneMetricsCounter> entry : metrics.byRune.entrySet()) {
                class_2487 row = new class_2487();
                row.method_10582("id", entry.getKey());
                row.method_10544("attempts", entry.getValue().attempts);
                row.method_10544("successes", entry.getValue().successes);
                row.method_10544("forced_successes", entry.getValue().forcedSuccesses);
                perRune.add(row);
            }
            metricsTag.method_10566("runes", perRune);
            out.method_10566("metrics", metricsTag);
        }

        // The mastery compound is always written, with zeros and empty lists when there is
        // nothing, so the receiver can clear stale mastery values.
        class_2487 mastery = new class_2487();
        mastery.method_10569("points", getMasteryPoints(playerId));
        mastery.method_10569("activations", Math.max(0, MASTERY_ACTIVATIONS.getOrDefault(playerId, 0)));
        mastery.method_10569("discoveries", Math.max(0, MASTERY_DISCOVERIES.getOrDefault(playerId, 0)));
        class_2499 skills = new class_2499();
        for (Map.Entry<String, Integer> entry : MASTERY_SKILLS.getOrDefault(playerId, Map.of()).entrySet()) {
            class_2487 row = new class_2487();
            row.method_10582("id", entry.getKey());
            row.method_10569("level", Math.max(0, entry.getValue()));
            skills.add(row);
        }
        mastery.method_10566("skills", skills);
        class_2499 milestones = new class_2499();
        for (String key : MASTERY_MILESTONES.getOrDefault(playerId, Set.of())) {
            milestones.add(class_2519.method_23256(key));
        }
        mastery.method_10566("milestones", milestones);
        out.method_10566("mastery", mastery);

        return out;
    }

    /**
     * Replaces this player's synced values rather than merging them. A missing or unparseable uuid
     * ignores the whole tag, and so does a process whose server is running. Values are normalized
     * as on the server, and zero or negative values remove the key, so the positive-only rule
     * still holds.
     */
    public static void applyClientSync(class_2487 payload) {
        // A non-null server means this process runs the server, whose maps already hold the
        // current values; this is the check behind the class-level rule.
        if (payload == null || server != null) {
            return;
        }
        String uuidText = payload.method_68564("uuid", "");
        if (uuidText.isBlank()) {
            return;
        }
        UUID playerId;
        try {
            playerId = UUID.fromString(uuidText);
        } catch (IllegalArgumentException ignored) {
            return;
        }

        // A missing key falls back to 0, which removes the level just as an explicit 0 would.
        int level = Math.max(0, payload.method_68083("infusion_level", 0));
        if (level > 0) {
            INFUSION_LEVEL.put(playerId, level);
        } else {
            INFUSION_LEVEL.remove(playerId);
        }

        // A fresh set is built and swapped in whole, so runes absent from the tag disappear from
        // this player's discoveries.
        Set<String> discovered = ConcurrentHashMap.newKeySet();
        class_2499 list = payload.method_68569("discovered");
        for (int i = 0; i < list.size(); i++) {
            String runeId = list.method_68577(i, "").trim().toLowerCase(Locale.ROOT);
            if (!runeId.isBlank()) {
                discovered.add(runeId);
            }
        }
        if (discovered.isEmpty()) {
            DISCOVERED.remove(playerId);
        } else {
            DISCOVERED.put(playerId, discovered);
        }

        // A missing metrics compound skips this block entirely, so any earlier metrics are kept
        // rather than cleared.
        class_2487 metricsTag = payload.method_10562("metrics").orElse(null);
        if (metricsTag != null) {
            RuneMetricsTotals totals = new RuneMetricsTotals();
            totals.attempts = Math.max(0L, metricsTag.method_68080("attempts", 0L));
            totals.successes = Math.max(0L, metricsTag.method_68080("successes", 0L));
            totals.forcedSuccesses = Math.max(0L, metricsTag.method_68080("forced_successes", 0L));

            class_2499 runeList = metricsTag.method_68569("runes");
            for (int i = 0; i < runeList.size(); i++) {
                // Rows that do not read as compounds are skipped. If a row id repeats, the later
                // row overwrites the earlier one.
                class_2487 row = runeList.method_10602(i).orElse(null);
                if (row == null) {
                    continue;
                }
                String id = row.method_68564("id", "").trim().toLowerCase(Locale.ROOT);
                if (id.isBlank()) {
                    continue;
                }
                RuneMetricsCounter counter = new RuneMetricsCounter();
                counter.attempts = Math.max(0L, row.method_68080("attempts", 0L));
                counter.successes = Math.max(0L, row.method_68080("successes", 0L));
                counter.forcedSuccesses = Math.max(0L, row.method_68080("forced_successes", 0L));
                totals.byRune.put(id, counter);
            }
            // The metrics count as empty only when there are no total attempts and no per-rune
            // rows.
            if (totals.attempts <= 0L && totals.byRune.isEmpty()) {
                RUNE_METRICS.remove(playerId);
            } else {
                RUNE_METRICS.put(playerId, totals);
            }
        }

        // Without a mastery compound, all five mastery maps keep their earlier values for this
        // player.
        class_2487 mastery = payload.method_10562("mastery").orElse(null);
        if (mastery != null) {
            int points = Math.max(0, mastery.method_68083("points", 0));
            if (points > 0) {
                MASTERY_POINTS.put(playerId, points);
            } else {
                MASTERY_POINTS.remove(playerId);
            }

            int activations = Math.max(0, mastery.method_68083("activations", 0));
            if (activations > 0) {
                MASTERY_ACTIVATIONS.put(playerId, activations);
            } else {
                MASTERY_ACTIVATIONS.remove(playerId);
            }

            int discoveriesCount = Math.max(0, mastery.method_68083("discoveries", 0));
            if (discoveriesCount > 0) {
                MASTERY_DISCOVERIES.put(playerId, discoveriesCount);
            } else {
                MASTERY_DISCOVERIES.remove(playerId);
            }

            Map<String, Integer> skills = new ConcurrentHashMap<>();
            var skillRows = mastery.method_68569("skills");
            for (int i = 0; i < skillRows.size(); i++) {
                class_2487 row = skillRows.method_10602(i).orElse(null);
                if (row == null) {
                    continue;
                }
                // Skill ids are only trimmed and lowercased here, not passed through
                // normalizeSkillId as on the server.
                String id = row.method_68564("id", "").trim().toLowerCase(Locale.ROOT);
                if (id.isBlank()) {
                    continue;
                }
                int skillLevel = Math.max(0, row.method_68083("level", 0));
                if (skillLevel > 0) {
                    skills.put(id, skillLevel);
                }
            }
            if (skills.isEmpty()) {
                MASTERY_SKILLS.remove(playerId);
            } else {
                MASTERY_SKILLS.put(playerId, skills);
            }

            Set<String> milestones = ConcurrentHashMap.newKeySet();
            var milestoneRows = mastery.method_68569("milestones");
            for (int i = 0; i < milestoneRows.size(); i++) {
                String key = milestoneRows.method_68577(i, "").trim().toLowerCase(Locale.ROOT);
                if (!key.isBlank()) {
                    milestones.add(key);
                }
            }
            if (milestones.isEmpty()) {
                MASTERY_MILESTONES.remove(playerId);
            } else {
                MASTERY_MILESTONES.put(playerId, milestones);
            }
        }
    }

    /**
     * Sends the player's current createSyncData tag at once as a PlayerRuneStatePayload.
     * syncToOnlinePlayer and the batched tick both end up here.
     */
    public static void syncToPlayer(class_3222 player) {
        if (player == null) {
            return;
        }
        ServerPlayNetworking.send(
                player,
                new PlayerRuneStatePayload(createSyncData(player.method_5667()))
        );
    }

    /**
     * server is set before loading, because loadFromDisk needs it to find the file path.
     */
    private static void onServerStarted(MinecraftServer startedServer) {
        server = startedServer;
        loadFromDisk();
    }

    /**
     * Replaces all in-memory state with the file's contents. Every map is cleared first, so a
     * missing file yields a clean state rather than leftovers from an earlier world.
     */
    private static void loadFromDisk() {
        INFUSION_LEVEL.clear();
        DISCOVERED.clear();
        GUIDE_RECEIVED.clear();
        FIRST_RUNE_UNLOCKED.clear();
        CRUSADER_WARNING_STAGE.clear();
        ARMOR_LOADOUTS.clear();
        RUNE_DEBUG_ENABLED.clear();
        RUNE_METRICS.clear();
        METRICS_SYNC_PENDING.clear();
        MASTERY_POINTS.clear();
        MASTERY_SKILLS.clear();
        MASTERY_ACTIVATIONS.clear();
        MASTERY_DISCOVERIES.clear();
        MASTERY_MILESTONES.clear();
        LAST_BOSS_LEGENDARY.clear();

        Path path = stateFilePath();
        // With no file, the maps stay empty and dirty is left as it was.
        if (path == null || !Files.exists(path)) {
            return;
        }

        try {
            String raw = Files.readString(path);
            JsonObject root = GSON.fromJson(raw, JsonObject.class);
            if (root == null) {
                return;
            }

            // Each section is optional: a missing key, or a value of the wrong JSON type, leaves
            // that map empty without affecting the others.
            JsonObject infusion = root.has("infusion_levels") && root.get("infusion_levels").isJsonObject()
                    ? root.getAsJsonObject("infusion_levels")
                    : null;
            if (infusion != null) {
                for (Map.Entry<String, JsonElement> entry : infusion.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        // Levels of 0 or less are not stored, matching the positive-only rule the
                        // setters keep.
                        int level = Math.max(0, entry.getValue().getAsInt());
                        if (level > 0) {
                            INFUSION_LEVEL.put(playerId, level);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject discovered = root.has("discovered") && root.get("discovered").isJsonObject()
                    ? root.getAsJsonObject("discovered")
                    : null;
            if (discovered != null) {
                for (Map.Entry<String, JsonElement> entry : discovered.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        if (!entry.getValue().isJsonArray()) {
                            continue;
                        }
                        Set<String> set = ConcurrentHashMap.newKeySet();
                        for (JsonElement element : entry.getValue().getAsJsonArray()) {
                            if (!element.isJsonPrimitive()) {
                                continue;
                            }
                            String runeId = element.getAsString().trim().toLowerCase(Locale.ROOT);
                            if (!runeId.isBlank()) {
                                set.add(runeId);
                            }
                        }
                        if (!set.isEmpty()) {
                            DISCOVERED.put(playerId, set);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonArray guideGiven = root.has("guide_given") && root.get("guide_given").isJsonArray()
                    ? root.getAsJsonArray("guide_given")
                    : null;
            if (guideGiven != null) {
                for (JsonElement element : guideGiven) {
                    if (!element.isJsonPrimitive()) {
                        continue;
                    }
                    try {
                        GUIDE_RECEIVED.add(UUID.fromString(element.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonArray firstRuneUnlocked = root.has("first_rune_unlocked") && root.get("first_rune_unlocked").isJsonArray()
                    ? root.getAsJsonArray("first_rune_unlocked")
                    : null;
            if (firstRuneUnlocked != null) {
                for (JsonElement element : firstRuneUnlocked) {
                    if (!element.isJsonPrimitive()) {
                        continue;
                    }
                    try {
                        FIRST_RUNE_UNLOCKED.add(UUID.fromString(element.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject crusaderWarningStage = root.has("crusader_warning_stage") && root.get("crusader_warning_stage").isJsonObject()
                    ? root.getAsJsonObject("crusader_warning_stage")
                    : null;
            if (crusaderWarningStage != null) {
                for (Map.Entry<String, JsonElement> entry : crusaderWarningStage.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        // The same 0 to 4 clamp as setCrusaderWarningStage. Example: a stored 9
                        // loads as 4, and a 0 is not stored.
                        int stage = Math.max(0, Math.min(4, entry.getValue().getAsInt()));
                        if (stage > 0) {
                            CRUSADER_WARNING_STAGE.put(playerId, stage);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonArray debugEnabled = root.has("rune_debug_enabled") && root.get("rune_debug_enabled").isJsonArray()
                    ? root.getAsJsonArray("rune_debug_enabled")
                    : null;
            if (debugEnabled != null) {
                for (JsonElement element : debugEnabled) {
                    if (!element.isJsonPrimitive()) {
                        continue;
                    }
                    try {
                        RUNE_DEBUG_ENABLED.add(UUID.fromString(element.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject loadouts = root.has("armor_loadouts") && root.get("armor_loadouts").isJsonObject()
                    ? root.getAsJsonObject("armor_loadouts")
                    : null;
            if (loadouts != null) {
                for (Map.Entry<String, JsonElement> playerEntry : loadouts.entrySet()) {
                    try {
                        // Any error inside a player's loadouts, such as a rune object whose id is
                        // not a string, discards all of that player's loadouts, because the catch
                        // surrounds the whole player entry.
                        UUID playerId = UUID.fromString(playerEntry.getKey());
                        if (!playerEntry.getValue().isJsonObject()) {
                            continue;
                        }
                        JsonObject playerLoadouts = playerEntry.getValue().getAsJsonObject();
                        Map<String, ArmorLoadout> parsed = new ConcurrentHashMap<>();
                        for (Map.Entry<String, JsonElement> loadoutEntry : playerLoadouts.entrySet()) {
                            // Names go through the same normalization as saving. Two file names
                            // that normalize alike collapse into one, and the later entry wins.
                            String loadoutName = normalizeLoadoutName(loadoutEntry.getKey());
                            if (loadoutName == null || !loadoutEntry.getValue().isJsonObject()) {
                                continue;
                            }
                            JsonObject loadoutJson = loadoutEntry.getValue().getAsJsonObject();
                            LinkedHashMap<String, List<LoadoutRune>> slots = new LinkedHashMap<>();
                            // Only these four keys are read, which are the strings slotKey
                            // produces; any other key in a loadout is ignored.
                            for (String slot : List.of("head", "chest", "legs", "feet")) {
                                if (!loadoutJson.has(slot) || !loadoutJson.get(slot).isJsonArray()) {
                                    continue;
                                }
                                JsonArray runes = loadoutJson.getAsJsonArray(slot);
                                List<LoadoutRune> slotRunes = new ArrayList<>();
                                for (JsonElement runeElement : runes) {
                                    if (!runeElement.isJsonObject()) {
                                        continue;
                                    }
                                    JsonObject runeObj = runeElement.getAsJsonObject();
                                    String runeId = runeObj.has("id")
                                            ? runeObj.get("id").getAsString().trim().toLowerCase(Locale.ROOT)
                                            : "";
                                    if (runeId.isBlank()) {
                                        continue;
                                    }
                                    // A missing or lower tier becomes 1. A missing modifier stays
                                    // null, matching the save that omits blank modifiers, and a
                                    // missing state falls back to the normal state's id.
                                    int tier = runeObj.has("tier") ? Math.max(1, runeObj.get("tier").getAsInt()) : 1;
                                    String modifier = runeObj.has("modifier") ? runeObj.get("modifier").getAsString() : null;
                                    String state = runeObj.has("state")
                                            ? runeObj.get("state").getAsString()
                                            : RuneState.NORMAL.id();
                                    slotRunes.add(new LoadoutRune(runeId, tier, modifier, state));
                                }
                                if (!slotRunes.isEmpty()) {
                                    slots.put(slot, slotRunes);
                                }
                            }
                            if (!slots.isEmpty()) {
                                parsed.put(loadoutName, new ArmorLoadout(slots));
                            }
                        }
                        if (!parsed.isEmpty()) {
                            ARMOR_LOADOUTS.put(playerId, parsed);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject metrics = root.has("rune_metrics") && root.get("rune_metrics").isJsonObject()
                    ? root.getAsJsonObject("rune_metrics")
                    : null;
            if (metrics != null) {
                for (Map.Entry<String, JsonElement> entry : metrics.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        if (!entry.getValue().isJsonObject()) {
                            continue;
                        }
                        JsonObject metricsJson = entry.getValue().getAsJsonObject();
                        RuneMetricsTotals totals = new RuneMetricsTotals();
                        // Totals are read as stored and not recomputed from the per-rune rows, so
                        // the file decides whether they agree.
                        totals.attempts = metricsJson.has("attempts") ? Math.max(0L, metricsJson.get("attempts").getAsLong()) : 0L;
                        totals.successes = metricsJson.has("successes") ? Math.max(0L, metricsJson.get("successes").getAsLong()) : 0L;
                        totals.forcedSuccesses = metricsJson.has("forced_successes")
                                ? Math.max(0L, metricsJson.get("forced_successes").getAsLong())
                                : 0L;

                        if (metricsJson.has("runes") && metricsJson.get("runes").isJsonObject()) {
                            JsonObject runes = metricsJson.getAsJsonObject("runes");
                            for (Map.Entry<String, JsonElement> runeEntry : runes.entrySet()) {
                                if (!runeEntry.getValue().isJsonObject()) {
                                    continue;
                                }
                                String runeId = runeEntry.getKey().trim().toLowerCase(Locale.ROOT);
                                if (runeId.isBlank()) {
                                    continue;
                                }
                                JsonObject runeData = runeEntry.getValue().getAsJsonObject();
                                RuneMetricsCounter counter = new RuneMetricsCounter();
                                counter.attempts = runeData.has("attempts") ? Math.max(0L, runeData.get("attempts").getAsLong()) : 0L;
                                counter.successes = runeData.has("successes") ? Math.max(0L, runeData.get("successes").getAsLong()) : 0L;
                                counter.forcedSuccesses = runeData.has("forced_successes")
                                        ? Math.max(0L, runeData.get("forced_successes").getAsLong())
                                        : 0L;
                                totals.byRune.put(runeId, counter);
                            }
                        }
                        // A player with zero total attempts but some per-rune rows is still kept.
                        if (totals.attempts > 0L || !totals.byRune.isEmpty()) {
                            RUNE_METRICS.put(playerId, totals);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject masteryPoints = root.has("mastery_points") && root.get("mastery_points").isJsonObject()
                    ? root.getAsJsonObject("mastery_points")
                    : null;
            if (masteryPoints != null) {
                for (Map.Entry<String, JsonElement> entry : masteryPoints.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        int points = Math.max(0, entry.getValue().getAsInt());
                        if (points > 0) {
                            MASTERY_POINTS.put(playerId, points);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject masteryActivations = root.has("mastery_activations") && root.get("mastery_activations").isJsonObject()
                    ? root.getAsJsonObject("mastery_activations")
                    : null;
            if (masteryActivations != null) {
                for (Map.Entry<String, JsonElement> entry : masteryActivations.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        int count = Math.max(0, entry.getValue().getAsInt());
                        if (count > 0) {
                            MASTERY_ACTIVATIONS.put(playerId, count);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject masteryDiscoveries = root.has("mastery_discoveries") && root.get("mastery_discoveries").isJsonObject()
                    ? root.getAsJsonObject("mastery_discoveries")
                    : null;
            if (masteryDiscoveries != null) {
                for (Map.Entry<String, JsonElement> entry : masteryDiscoveries.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        int count = Math.max(0, entry.getValue().getAsInt());
                        if (count > 0) {
                            MASTERY_DISCOVERIES.put(playerId, count);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject masterySkills = root.has("mastery_skills") && root.get("mastery_skills").isJsonObject()
                    ? root.getAsJsonObject("mastery_skills")
                    : null;
            if (masterySkills != null) {
                for (Map.Entry<String, JsonElement> playerEntry : masterySkills.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(playerEntry.getKey());
                        if (!playerEntry.getValue().isJsonObject()) {
                            continue;
                        }
                        JsonObject skillsObj = playerEntry.getValue().getAsJsonObject();
                        Map<String, Integer> levels = new ConcurrentHashMap<>();
                        for (Map.Entry<String, JsonElement> skillEntry : skillsObj.entrySet()) {
                            // Non-positive levels and blank ids are dropped, and a player left
                            // with no skills gets no entry at all.
                            String skillId = skillEntry.getKey().trim().toLowerCase(Locale.ROOT);
                            if (skillId.isBlank()) {
                                continue;
                            }
                            int level = Math.max(0, skillEntry.getValue().getAsInt());
                            if (level > 0) {
                                levels.put(skillId, level);
                            }
                        }
                        if (!levels.isEmpty()) {
                            MASTERY_SKILLS.put(playerId, levels);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject masteryMilestones = root.has("mastery_milestones") && root.get("mastery_milestones").isJsonObject()
                    ? root.getAsJsonObject("mastery_milestones")
                    : null;
            if (masteryMilestones != null) {
                for (Map.Entry<String, JsonElement> entry : masteryMilestones.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        if (!entry.getValue().isJsonArray()) {
                            continue;
                        }
                        Set<String> keys = ConcurrentHashMap.newKeySet();
                        for (JsonElement value : entry.getValue().getAsJsonArray()) {
                            if (!value.isJsonPrimitive()) {
                                continue;
                            }
                            String key = value.getAsString().trim().toLowerCase(Locale.ROOT);
                            if (!key.isBlank()) {
                                keys.add(key);
                            }
                        }
                        if (!keys.isEmpty()) {
                            MASTERY_MILESTONES.put(playerId, keys);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            JsonObject lastBossLegendary = root.has("last_boss_legendary") && root.get("last_boss_legendary").isJsonObject()
                    ? root.getAsJsonObject("last_boss_legendary")
                    : null;
            if (lastBossLegendary != null) {
                for (Map.Entry<String, JsonElement> playerEntry : lastBossLegendary.entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(playerEntry.getKey());
                        if (!playerEntry.getValue().isJsonObject()) {
                            continue;
                        }
                        JsonObject bossObj = playerEntry.getValue().getAsJsonObject();
                        Map<String, String> values = new ConcurrentHashMap<>();
                        for (Map.Entry<String, JsonElement> bossEntry : bossObj.entrySet()) {
                            if (!bossEntry.getValue().isJsonPrimitive()) {
                                continue;
                            }
                            String bossType = bossEntry.getKey().trim().toLowerCase(Locale.ROOT);
                            // Both the boss type and the rune id are lowercased, as
                            // setLastBossLegendary does, so getLastBossLegendary finds them.
                            String runeId = bossEntry.getValue().getAsString().trim().toLowerCase(Locale.ROOT);
                            if (bossType.isBlank() || runeId.isBlank()) {
                                continue;
                            }
                            values.put(bossType, runeId);
                        }
                        if (!values.isEmpty()) {
                            LAST_BOSS_LEGENDARY.put(playerId, values);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
            // Reached only when the whole file was read without an outer error, so memory now
            // matches disk and there is nothing to write.
            dirty = false;
        } catch (Exception ex) {
            RuneDeltaMod.LOGGER.error("Failed to load rune player state from disk.", ex);
        }
    }

    /**
     * Writes the whole state to the file only when something has changed since the last load or
     * save. It does nothing when no server is running.
     */
    private static void saveIfDirty() {
        if (!dirty) {
            return;
        }
        Path path = stateFilePath();
        if (path == null) {
            return;
        }

        // The document is rebuilt from every map on each save; the old file is overwritten, never
        // merged.
        JsonObject root = new JsonObject();
        JsonObject infusion = new JsonObject();
        for (Map.Entry<UUID, Integer> entry : INFUSION_LEVEL.entrySet()) {
            infusion.addProperty(entry.getKey().toString(), entry.getValue());
        }
        root.add("infusion_levels", infusion);

        JsonObject discovered = new JsonObject();
        for (Map.Entry<UUID, Set<String>> entry : DISCOVERED.entrySet()) {
            JsonArray arr = new JsonArray();
            for (String runeId : entry.getValue()) {
                arr.add(runeId);
            }
            discovered.add(entry.getKey().toString(), arr);
        }
        root.add("discovered", discovered);

        JsonArray guideGiven = new JsonArray();
        for (UUID uuid : GUIDE_RECEIVED) {
            guideGiven.add(uuid.toString());
        }
        root.add("guide_given", guideGiven);
        JsonArray firstRuneUnlocked = new JsonArray();
        for (UUID uuid : FIRST_RUNE_UNLOCKED) {
            firstRuneUnlocked.add(uuid.toString());
        }
        root.add("first_rune_unlocked", firstRuneUnlocked);
        JsonObject crusaderWarningStage = new JsonObject();
        for (Map.Entry<UUID, Integer> entry : CRUSADER_WARNING_STAGE.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The stage is clamped again on save, and zero or null stages are left out.
            int stage = Math.max(0, Math.min(4, entry.getValue()));
            if (stage > 0) {
                crusaderWarningStage.addProperty(entry.getKey().toString(), stage);
            }
        }
        root.add("crusader_warning_stage", crusaderWarningStage);
        JsonArray debugEnabled = new JsonArray();
        for (UUID uuid : RUNE_DEBUG_ENABLED) {
            debugEnabled.add(uuid.toString());
        }
        root.add("rune_debug_enabled", debugEnabled);

        JsonObject loadouts = new JsonObject();
        for (Map.Entry<UUID, Map<String, ArmorLoadout>> playerEntry : ARMOR_LOADOUTS.entrySet()) {
            JsonObject playerLoadouts = new JsonObject();
            for (Map.Entry<String, ArmorLoadout> loadoutEntry : playerEntry.getValue().entrySet()) {
                JsonObject loadoutJson = new JsonObject();
                for (Map.Entry<String, List<LoadoutRune>> slotEntry : loadoutEntry.getValue().slots().entrySet()) {
                    JsonArray slotRunes = new JsonArray();
                    for (LoadoutRune rune : slotEntry.getValue()) {
                        JsonObject runeJson = new JsonObject();
                        runeJson.addProperty("id", rune.id());
                        runeJson.addProperty("tier", rune.tier());
                        // A null or blank modifier is omitted, and the loader reads a missing
                        // modifier back as null.
                        if (rune.modifier() != null && !rune.modifier().isBlank()) {
                            runeJson.addProperty("modifier", rune.modifier());
                        }
                        runeJson.addProperty("state", rune.state());
                        slotRunes.add(runeJson);
                    }
                    loadoutJson.add(slotEntry.getKey(), slotRunes);
                }
                playerLoadouts.add(loadoutEntry.getKey(), loadoutJson);
            }
            loadouts.add(playerEntry.getKey().toString(), playerLoadouts);
        }
        root.add("armor_loadouts", loadouts);

        JsonObject metrics = new JsonObject();
        for (Map.Entry<UUID, RuneMetricsTotals> entry : RUNE_METRICS.entrySet()) {
            RuneMetricsTotals totals = entry.getValue();
            JsonObject metricsJson = new JsonObject();
            metricsJson.addProperty("attempts", totals.attempts);
            metricsJson.addProperty("successes", totals.successes);
            metricsJson.addProperty("forced_successes", totals.forcedSuccesses);
            JsonObject runes = new JsonObject();
            // Per-rune rows are keyed by rune id here, the format the loader expects.
            for (Map.Entry<String, RuneMetricsCounter> runeEntry : totals.byRune.entrySet()) {
                RuneMetricsCounter counter = runeEntry.getValue();
                JsonObject row = new JsonObject();
                row.addProperty("attempts", counter.attempts);
                row.addProperty("successes", counter.successes);
                row.addProperty("forced_successes", counter.forcedSuccesses);
                runes.add(runeEntry.getKey(), row);
            }
            metricsJson.add("runes", runes);
            metrics.add(entry.getKey().toString(), metricsJson);
        }
        root.add("rune_metrics", metrics);

        JsonObject masteryPoints = new JsonObject();
        for (Map.Entry<UUID, Integer> entry : MASTERY_POINTS.entrySet()) {
            // Only positive counts are written, so the file never carries values that the loader
            // would discard.
            int points = Math.max(0, entry.getValue());
            if (points > 0) {
                masteryPoints.addProperty(entry.getKey().toString(), points);
            }
        }
        root.add("mastery_points", masteryPoints);

        JsonObject masteryActivations = new JsonObject();
        for (Map.Entry<UUID, Integer> entry : MASTERY_ACTIVATIONS.entrySet()) {
            int count = Math.max(0, entry.getValue());
            if (count > 0) {
                masteryActivations.addProperty(entry.getKey().toString(), count);
            }
        }
        root.add("mastery_activations", masteryActivations);

        JsonObject masteryDiscoveries = new JsonObject();
        for (Map.Entry<UUID, Integer> entry : MASTERY_DISCOVERIES.entrySet()) {
            int count = Math.max(0, entry.getValue());
            if (count > 0) {
                masteryDiscoveries.addProperty(entry.getKey().toString(), count);
            }
        }
        root.add("mastery_discoveries", masteryDiscoveries);

        JsonObject masterySkills = new JsonObject();
        for (Map.Entry<UUID, Map<String, Integer>> playerEntry : MASTERY_SKILLS.entrySet()) {
            JsonObject skills = new JsonObject();
            for (Map.Entry<String, Integer> skillEntry : playerEntry.getValue().entrySet()) {
                int level = Math.max(0, skillEntry.getValue());
                if (level > 0) {
                    skills.addProperty(skillEntry.getKey(), level);
                }
            }
            // A player whose skills are all at level 0 or below is left out entirely.
            if (!skills.entrySet().isEmpty()) {
                masterySkills.add(playerEntry.getKey().toString(), skills);
            }
        }
        root.add("mastery_skills", masterySkills);

        JsonObject masteryMilestones = new JsonObject();
        for (Map.Entry<UUID, Set<String>> entry : MASTERY_MILESTONES.entrySet()) {
            JsonArray arr = new JsonArray();
            for (String key : entry.getValue()) {
                if (key == null || key.isBlank()) {
                    continue;
                }
                arr.add(key);
            }
            if (!arr.isEmpty()) {
                masteryMilestones.add(entry.getKey().toString(), arr);
            }
        }
        root.add("mastery_milestones", masteryMilestones);

        JsonObject lastBossLegendary = new JsonObject();
        for (Map.Entry<UUID, Map<String, String>> entry : LAST_BOSS_LEGENDARY.entrySet()) {
            JsonObject playerMap = new JsonObject();
            for (Map.Entry<String, String> row : entry.getValue().entrySet()) {
                // Keys and values are normalized again on the way out, and blank pairs are
                // skipped.
                String bossType = row.getKey() == null ? "" : row.getKey().trim().toLowerCase(Locale.ROOT);
                String runeId = row.getValue() == null ? "" : row.getValue().trim().toLowerCase(Locale.ROOT);
                if (bossType.isBlank() || runeId.isBlank()) {
                    continue;
                }
                playerMap.addProperty(bossType, runeId);
            }
            if (!playerMap.entrySet().isEmpty()) {
                lastBossLegendary.add(entry.getKey().toString(), playerMap);
            }
        }
        root.add("last_boss_legendary", lastBossLegendary);

        try {
            // Creates the parent directory if needed, so the first save of a new world can
            // succeed.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(root));
            // Cleared only after a successful write; after an IOException dirty stays true, so the
            // next save event tries again.
            dirty = false;
        } catch (IOException ex) {
            RuneDeltaMod.LOGGER.error("Failed to save rune player state.", ex);
        }
    }

    /**
     * Returns null when no server is running, which makes both loading and saving stop early.
     */
    private static Path stateFilePath() {
        if (server == null) {
            return null;
        }
        return server.method_27050(class_5218.field_24188).resolve(FILE_NAME);
    }

    /**
     * Sends the sync only if the player is online; changes made for an offline player are not sent
     * from here.
     */
    private static void syncToOnlinePlayer(UUID playerId) {
        if (server == null || playerId == null) {
            return;
        }
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            syncToPlayer(player);
        }
    }

    /**
     * Discovery advancements can only be granted to an online player, so offline changes skip this
     * check.
     */
    private static void awardDiscoveryAdvancements(UUID playerId) {
        if (server == null || playerId == null) {
            return;
        }
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            RuneAdvancementFeature.onRuneDiscoveryUpdate(player);
        }
    }

    private static void awardMasteryAdvancements(UUID playerId) {
        if (server == null || playerId == null) {
            return;
        }
        class_3222 player = server.method_3760().method_14602(playerId);
        if (player != null) {
            RuneAdvancementFeature.onRuneMasteryUpdate(player);
        }
    }

    /**
     * Trims, lowercases and cuts the name to 32 characters; null or blank gives null, which every
     * caller treats as a refusal. Example: "  My Set  " becomes "my set". Two long names that
     * share their first 32 characters map to the same loadout.
     */
    private static String normalizeLoadoutName(String rawName) {
        if (rawName == null) {
            return null;
        }
        String name = rawName.trim().toLowerCase(Locale.ROOT);
        if (name.isBlank()) {
            return null;
        }
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        return name;
    }

    /**
     * Any slot outside the four used in this class maps to the empty string.
     */
    private static String slotKey(class_1304 slot) {
        return switch (slot) {
            case field_6169 -> "head";
            case field_6174 -> "chest";
            case field_6172 -> "legs";
            case field_6166 -> "feet";
            default -> "";
        };
    }

    /**
     * Slot key to runes, in the order the slots were walked, with only slots that held runes
     * present.
     */
    private record ArmorLoadout(LinkedHashMap<String, List<LoadoutRune>> slots) {
    }

    /**
     * tier is at least 1 when loaded from the file, and modifier may be null.
     */
    private record LoadoutRune(String id, int tier, String modifier, String state) {
    }

    /**
     * Mutable running counts, changed in place by recordRuneProc and ensureRuneActivationCount.
     * They are never handed out directly; getMetricsSnapshot copies them.
     */
    private static final class RuneMetricsTotals {
        private long attempts;
        private long successes;
        private long forcedSuccesses;
        private final Map<String, RuneMetricsCounter> byRune = new ConcurrentHashMap<>();
    }

    private static final class RuneMetricsCounter {
        private long attempts;
        private long successes;
        private long forcedSuccesses;
    }

    /**
     * Read-only copy returned by getMetricsSnapshot, with byRune already sorted by attempts.
     */
    public record RuneMetricsSnapshot(
            long attempts,
            long successes,
            long forcedSuccesses,
            Map<String, RuneMetricsEntry> byRune
    ) {
        /**
         * Returned for a null player or a player with no metrics, so callers never get null.
         */
        public static final RuneMetricsSnapshot EMPTY = new RuneMetricsSnapshot(0L, 0L, 0L, Map.of());

        /**
         * Percentage from 0 to 100, not a fraction. Example: 3 successes in 4 attempts gives 75.0;
         * 0 attempts gives 0.0 instead of dividing by zero.
         */
        public double successRate() {
            if (attempts <= 0L) {
                return 0.0D;
            }
            return (successes * 100.0D) / attempts;
        }
    }

    public record RuneMetricsEntry(
            long attempts,
            long successes,
            long forcedSuccesses
    ) {
        /**
         * Same percentage rule for a single rune; forced successes do not enter the rate.
         */
        public double successRate() {
            if (attempts <= 0L) {
                return 0.0D;
            }
            return (successes * 100.0D) / attempts;
        }
    }
}
