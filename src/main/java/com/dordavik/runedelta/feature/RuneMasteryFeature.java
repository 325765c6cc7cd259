package com.dordavik.runedelta.feature;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_5819;

/**
 * Runic Mastery Tree — permanent skill progression.
 *
 * Contributors:
 *   Activation (+1 pt / 120 successful activations)
 *   Rune discovery (+1 pt / 12 discoveries)
 *   Rune mastery milestones (+1 pt / 3 claimed)
 */
public final class RuneMasteryFeature {

    /**
     * Each counter grants one mastery point whenever its running total reaches an exact multiple
     * of its constant, for example the 120th, 240th and 360th successful activation.
     */
    public static final int ACTIVATIONS_PER_POINT = 120;
    public static final int DISCOVERIES_PER_POINT = 12;
    public static final int MILESTONES_PER_POINT = 3;

    // ── Branch: Scholar ───────────────────────────────────────────────────────
    public static final String RUNIC_LITERACY    = "runic_literacy";    // 3 ranks: +1 reveal char each
    public static final String ARCANE_INSIGHT    = "arcane_insight";
    public static final String SCHOLAR_OF_RUNES  = "scholar_of_runes";
    public static final String RUNE_COMPREHENSION = "rune_comprehension";
    public static final String TRUE_UNDERSTANDING = "true_understanding"; // 1.5% chance

    // ── Branch: Artificer ─────────────────────────────────────────────────────
    public static final String RUNE_EFFICIENCY = "rune_efficiency"; // 3 ranks: +2% each
    public static final String STABLE_CHANNELING = "stable_channeling";
    public static final String ARCANE_AMPLIFICATION = "arcane_amplification";
    public static final String RUNIC_FLOW       = "runic_flow";       // +8% extra proc chance
    public static final String MASTER_CHANNELER  = "master_channeler"; // 3% bypass chance

    // ── Branch: Seeker ────────────────────────────────────────────────────────
    public static final String RUNE_SEEKER       = "rune_seeker";      // 3 ranks: +8% mob drop each
    public static final String DUNGEON_DELVER    = "dungeon_delver";
    public static final String BOSS_SCHOLAR      = "boss_scholar";
    public static final String CYPHER_HUNTER     = "cypher_hunter";
    public static final String RELIC_SENSE       = "relic_sense";       // 0.75% chance

    // ── Branch: Domain Paths ─────────────────────────────────────────────────
    public static final String PYRE_ART          = "pyre_art";
    public static final String VEIL_LORE         = "veil_lore";
    public static final String VITAL_WEAVE       = "vital_weave";
    public static final String BURST_DOCTRINE    = "burst_doctrine";
    public static final String CONTROL_SCRIPT    = "control_script";
    public static final String MOBILITY_SCHEMA   = "mobility_schema";
    public static final String SHADOW_SCRIPTURE  = "shadow_scripture";
    public static final String DECAY_CODEX       = "decay_codex";
    public static final String CURSE_TENET       = "curse_tenet";
    public static final String UTILITY_FORGE     = "utility_forge";
    public static final String HARVEST_PACT      = "harvest_pact";

    /** Maximum level per talent node. Nodes absent from this map have max 0. */
    private static final Map<String, Integer> MAX_LEVELS = new LinkedHashMap<>();

    static {
        // Keys are already lowercase, which maxLevel relies on after normalizing its input.
        // LinkedHashMap keeps insertion order, so allSkills() lists branches as Scholar,
        // Artificer, Seeker, then Domain Paths.
        MAX_LEVELS.put(RUNIC_LITERACY,         3);
        MAX_LEVELS.put(ARCANE_INSIGHT,          1);
        MAX_LEVELS.put(SCHOLAR_OF_RUNES,        1);
        MAX_LEVELS.put(RUNE_COMPREHENSION,      1);
        MAX_LEVELS.put(TRUE_UNDERSTANDING,      1);
        MAX_LEVELS.put(RUNE_EFFICIENCY,         3);
        MAX_LEVELS.put(STABLE_CHANNELING,       1);
        MAX_LEVELS.put(ARCANE_AMPLIFICATION,    1);
        MAX_LEVELS.put(RUNIC_FLOW,              1);
        MAX_LEVELS.put(MASTER_CHANNELER,        1);
        MAX_LEVELS.put(RUNE_SEEKER,             3);
        MAX_LEVELS.put(DUNGEON_DELVER,          1);
        MAX_LEVELS.put(BOSS_SCHOLAR,            1);
        MAX_LEVELS.put(CYPHER_HUNTER,           1);
        MAX_LEVELS.put(RELIC_SENSE,             1);
        MAX_LEVELS.put(PYRE_ART,                2);
        MAX_LEVELS.put(VEIL_LORE,               2);
        MAX_LEVELS.put(VITAL_WEAVE,             2);
        MAX_LEVELS.put(BURST_DOCTRINE,          2);
        MAX_LEVELS.put(CONTROL_SCRIPT,          2);
        MAX_LEVELS.put(MOBILITY_SCHEMA,         2);
        MAX_LEVELS.put(SHADOW_SCRIPTURE,        2);
        MAX_LEVELS.put(DECAY_CODEX,             2);
        MAX_LEVELS.put(CURSE_TENET,             2);
        MAX_LEVELS.put(UTILITY_FORGE,           2);
        MAX_LEVELS.put(HARVEST_PACT,            2);
    }

    private RuneMasteryFeature() {
    }

    /**
     * This is the key view of MAX_LEVELS, in the same order the static block inserted them.
     */
    public static Set<String> allSkills() {
        return MAX_LEVELS.keySet();
    }

    /**
     * Input is trimmed and lowercased with Locale.ROOT, so " Rune_Seeker " gives 3. Null and
     * unknown ids give 0.
     */
    public static int maxLevel(String skillId) {
        if (skillId == null) {
            return 0;
        }
        return MAX_LEVELS.getOrDefault(skillId.trim().toLowerCase(Locale.ROOT), 0);
    }

    /**
     * This uses the same trimming and lowercasing as maxLevel, so a normalized id can be used
     * directly as a MAX_LEVELS key. Null becomes an empty string rather than throwing.
     */
    public static String normalizeSkillId(String skillId) {
        if (skillId == null) {
            return "";
        }
        return skillId.trim().toLowerCase(Locale.ROOT);
    }

    // ── Query: Scholar ────────────────────────────────────────────────────────

    /** Extra characters revealed when reading a rune page. */
    public static int revealBonusChars(UUID uuid) {
        // Literacy adds its rank, and insight adds a flat 1 at any rank. With literacy 3 and
        // insight learned this returns 4.
        int literacy = PlayerRuneState.getMasteryLevel(uuid, RUNIC_LITERACY);
        int insight = PlayerRuneState.getMasteryLevel(uuid, ARCANE_INSIGHT);
        return literacy + (insight > 0 ? 1 : 0);
    }

    /** True if the player has learned scholar_of_runes. */
    public static boolean scholarNewRuneBoost(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, SCHOLAR_OF_RUNES) > 0;
    }

    /**
     * Multiplier applied when activating an undiscovered rune.
     * Baseline is 0.5; rune_comprehension raises it to 0.65.
     */
    public static double undiscoveredPenaltyMultiplier(UUID uuid) {
        // Learning the node replaces the 0.5 baseline rather than adding to it. There is no rank
        // scaling.
        return PlayerRuneState.getMasteryLevel(uuid, RUNE_COMPREHENSION) > 0 ? 0.65D : 0.5D;
    }

    /** Chance granted by true_understanding for undiscovered runes. */
    public static double trueUnderstandingChance(UUID uuid) {
        // This only reports a probability. No roll happens here.
        return PlayerRuneState.getMasteryLevel(uuid, TRUE_UNDERSTANDING) > 0 ? 0.015D : 0.0D;
    }

    // ── Query: Artificer ──────────────────────────────────────────────────────

    /** Aggregate flat proc-chance bonus from artificer nodes (rune_efficiency + stable_channeling). */
    public static double procChanceBonus(UUID uuid) {
        // The bonus is flat and additive. Rune_efficiency rank 3 gives 0.06, and stable_channeling
        // adds 0.01, for 0.07 in total.
        int efficiency = PlayerRuneState.getMasteryLevel(uuid, RUNE_EFFICIENCY);
        double bonus = efficiency * 0.02D;
        if (PlayerRuneState.getMasteryLevel(uuid, STABLE_CHANNELING) > 0) {
            bonus += 0.01D;
        }
        return bonus;
    }

    /** Extra proc chance granted by runic_flow. */
    public static double runicFlowExtraProcChance(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, RUNIC_FLOW) > 0 ? 0.08D : 0.0D;
    }

    /**
     * 3% chance for master_channeler to fire.
     * Returns true if master channeler bypass fires this roll.
     */
    public static boolean masterChannelerBypass(UUID uuid, class_5819 random) {
        // Without the node this returns before touching random, so players who lack it consume no
        // roll.
        if (PlayerRuneState.getMasteryLevel(uuid, MASTER_CHANNELER) <= 0) {
            return false;
        }
        return random.method_43058() < 0.03D;
    }

    /** Power multiplier granted by arcane_amplification. */
    public static double amplificationMultiplier(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, ARCANE_AMPLIFICATION) > 0 ? 1.15D : 1.0D;
    }

    // ── Query: Seeker ─────────────────────────────────────────────────────────

    /** Per-level multiplier on mob rune drop chance (rune_seeker, 3 ranks). */
    public static double mobRuneDropMultiplier(UUID uuid) {
        int seeker = PlayerRuneState.getMasteryLevel(uuid, RUNE_SEEKER);
        // The multiplier grows linearly per rank: rank 1 gives 1.08, rank 3 gives 1.24.
        return 1.0D + (seeker * 0.08D);
    }

    /** Structure loot drop multiplier for dungeon-like tables (dungeon_delver). */
    public static double dungeonLootMultiplier(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, DUNGEON_DELVER) > 0 ? 1.12D : 1.0D;
    }

    /** Boss rune drop multiplier (boss_scholar). */
    public static double bossRuneDropMultiplier(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, BOSS_SCHOLAR) > 0 ? 1.18D : 1.0D;
    }

    /** Cypher drop multiplier (cypher_hunter). */
    public static double cypherDropMultiplier(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, CYPHER_HUNTER) > 0 ? 1.35D : 1.0D;
    }

    /** Extra drop chance granted by relic_sense. */
    public static double relicSenseChance(UUID uuid) {
        return PlayerRuneState.getMasteryLevel(uuid, RELIC_SENSE) > 0 ? 0.0075D : 0.0D;
    }

    // ── Discovery ─────────────────────────────────────────────────────────────

    /** Track rune discoveries for mastery progress. */
    public static void onRuneDiscovered(UUID uuid) {
        if (uuid == null) {
            return;
        }

        // The total returned by the increment decides the award. It steps by exactly 1, so no
        // multiple of 12 is skipped. The total > 0 guard keeps a zero total from matching the
        // modulo.
        int total = PlayerRuneState.incrementMasteryDiscoveryCount(uuid, 1);
        if (total > 0 && total % DISCOVERIES_PER_POINT == 0) {
            PlayerRuneState.addMasteryPoints(uuid, 1);
        }
    }

    // ── Activation tracking ───────────────────────────────────────────────────

    /**
     * Record a rune activation for mastery progress. Ignored unless the activation succeeded.
     */
    public static void onRuneActivation(UUID uuid, boolean success) {
        // Failed activations return before the counter moves, so they neither count toward 120 nor
        // reset progress.
        if (uuid == null || !success) return;
        int total = PlayerRuneState.incrementMasteryActivationCount(uuid, 1);
        if (total > 0 && total % ACTIVATIONS_PER_POINT == 0) {
            PlayerRuneState.addMasteryPoints(uuid, 1);
        }
    }

    // ── Milestones ────────────────────────────────────────────────────────────

    /**
     * Track a milestone. Each milestone is only claimed once,
     * so re-calls with the same key are silently ignored.
     */
    public static void onMilestone(UUID uuid, String milestoneKey) {
        if (uuid == null || milestoneKey == null || milestoneKey.isBlank()) return;
        // A false result from markMasteryMilestone stops here, so a repeated key never reaches the
        // count or the point award.
        if (!PlayerRuneState.markMasteryMilestone(uuid, milestoneKey)) return;
        int totalMilestones = PlayerRuneState.getMasteryMilestoneCount(uuid);
        // The count is read after marking, so the third, sixth and ninth distinct milestones each
        // grant a point.
        if (totalMilestones > 0 && totalMilestones % MILESTONES_PER_POINT == 0) {
            PlayerRuneState.addMasteryPoints(uuid, 1);
        }
    }
}
