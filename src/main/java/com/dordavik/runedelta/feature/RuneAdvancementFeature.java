/*
 * Awards the mod's advancements based on player rune state, boss kills and inventory contents,
 * sending every award through grant. The public hooks read counts from PlayerRuneState and
 * RuneRegistry, compare them with fixed thresholds and request each advancement whose threshold is
 * met. Requesting the same advancement again does nothing, because grant returns early when it is
 * already done. register runs the root, discovery, mastery and item checks on join. A 200-tick
 * sweep then rechecks root, mastery and items for each online player, but not discovery. grant
 * completes all remaining criteria, reports a newly finished non-root advancement to
 * RuneMasteryFeature as a milestone, and uses two shared concurrent sets to stop log lines from
 * repeating for each player and advancement pair.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_167;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

public final class RuneAdvancementFeature {
    /**
     * The sweep runs only on ticks whose server counter is a multiple of this value, which is
     * every ten seconds at the standard 20 ticks per second.
     */
    private static final long ROOT_SYNC_INTERVAL_TICKS = 200L;
    /**
     * The root advancement of the runedelta namespace. It is granted at join, on every sweep and
     * at the start of each discovery update, and grant never reports it as a milestone.
     */
    private static final class_2960 ROOT = class_2960.method_60655("runedelta", "root");
    /**
     * Sets the activation thresholds: 240 for mastery_activator and 240 × 5 = 1200 for
     * mastery_battle_savant.
     */
    private static final int ACTIVATION_ADVANCEMENT_BASE = 240;
    /**
     * Holds the keys of the form uuid|advancement id whose "missing advancement" warning has
     * already been written. grant removes a key once the advancement is found, so if it goes
     * missing again later, the warning is logged again.
     */
    private static final Set<String> LOGGED_MISSING = ConcurrentHashMap.newKeySet();
    /**
     * Holds the keys whose completion message has already been logged. The "already complete" and
     * "granted" paths share this set, so only the first of those messages appears for each key.
     * Entries are never removed.
     */
    private static final Set<String> LOGGED_GRANTED = ConcurrentHashMap.newKeySet();

    private RuneAdvancementFeature() {
    }

    /**
     * Registers both listeners. Calling this twice would register them twice and double every
     * check.
     */
    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The join callback can fire without a player attached to the handler, and in that
            // case nothing is granted.
            if (handler == null || handler.field_14140 == null) {
                return;
            }
            // Submits the grants as a task to the server instead of running them inside the
            // callback. Root is requested first, then the discovery, mastery and item checks read
            // the current state.
            server.execute(() -> {
                grant(handler.field_14140, ROOT);
                onRuneDiscoveryUpdate(handler.field_14140);
                onRuneMasteryUpdate(handler.field_14140);
                onUtilityItemUpdate(handler.field_14140);
            });
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Returns early on 199 of every 200 ticks. For example, ticks 200 and 400 pass, while
            // tick 201 does not.
            if (server.method_3780() % ROOT_SYNC_INTERVAL_TICKS != 0L) {
                return;
            }
            // Discovery thresholds are not re-evaluated here. They are only checked on join and
            // whenever onRuneDiscoveryUpdate is called.
            for (class_3222 player : server.method_3760().method_14571()) {
                grant(player, ROOT);
                onRuneMasteryUpdate(player);
                onUtilityItemUpdate(player);
            }
        });
    }

    /**
     * Grants discovery advancements based on the number of discovered runes, using both absolute
     * counts and the share of the registry discovered. Every tier at or below the current value is
     * requested on each call, so a player who jumps straight to 60 receives discover_first through
     * discover_50 at once.
     */
    public static void onRuneDiscoveryUpdate(class_3222 player) {
        if (player == null) {
            return;
        }
        grant(player, ROOT);
        int discovered = PlayerRuneState.getDiscovered(player.method_5667()).size();
        // Clamping the total to at least 1 prevents division by zero when the registry is empty.
        // In that case the ratio equals the discovered count itself, so a single discovery would
        // meet every codex tier.
        int totalRunes = Math.max(1, RuneRegistry.all().size());
        // For example, 30 discovered out of 120 registered gives a ratio of 0.25. That grants
        // discover_first, discover_10, discover_25 and codex_25, but not codex_50.
        double ratio = discovered / (double) totalRunes;

        if (discovered >= 1) grant(player, class_2960.method_60655("runedelta", "discover_first"));
        if (discovered >= 10) grant(player, class_2960.method_60655("runedelta", "discover_10"));
        if (discovered >= 25) grant(player, class_2960.method_60655("runedelta", "discover_25"));
        if (discovered >= 50) grant(player, class_2960.method_60655("runedelta", "discover_50"));
        if (discovered >= 100) grant(player, class_2960.method_60655("runedelta", "discover_100"));
        // discover_145 uses a fixed count that doesn't depend on the registry size, while
        // codex_100 depends only on the ratio.
        if (discovered >= 145) grant(player, class_2960.method_60655("runedelta", "discover_145"));

        if (ratio >= 0.25D) grant(player, class_2960.method_60655("runedelta", "codex_25"));
        if (ratio >= 0.50D) grant(player, class_2960.method_60655("runedelta", "codex_50"));
        if (ratio >= 0.75D) grant(player, class_2960.method_60655("runedelta", "codex_75"));
        if (ratio >= 1.0D) grant(player, class_2960.method_60655("runedelta", "codex_100"));
    }

    /**
     * Grants boss tier advancements cumulatively, because each tier also requests every lower
     * tier. A single infernal kill therefore yields all four.
     */
    public static void onBossDefeated(class_3222 player, String tier) {
        if (player == null) {
            return;
        }

        // Null becomes an empty string, and other input is trimmed and lowercased, so " Veteran "
        // matches "veteran".
        String normalized = tier == null ? "" : tier.trim().toLowerCase();
        switch (normalized) {
            case "initiate" -> grant(player, class_2960.method_60655("runedelta", "boss_initiate"));
            case "veteran" -> {
                grant(player, class_2960.method_60655("runedelta", "boss_initiate"));
                grant(player, class_2960.method_60655("runedelta", "boss_veteran"));
            }
            case "ascended" -> {
                grant(player, class_2960.method_60655("runedelta", "boss_initiate"));
                grant(player, class_2960.method_60655("runedelta", "boss_veteran"));
                grant(player, class_2960.method_60655("runedelta", "boss_ascended"));
            }
            case "infernal" -> {
                grant(player, class_2960.method_60655("runedelta", "boss_initiate"));
                grant(player, class_2960.method_60655("runedelta", "boss_veteran"));
                grant(player, class_2960.method_60655("runedelta", "boss_ascended"));
                grant(player, class_2960.method_60655("runedelta", "boss_infernal"));
            }
            // Any unrecognized tier, including an empty one, still counts as an initiate kill.
            default -> grant(player, class_2960.method_60655("runedelta", "boss_initiate"));
        }
    }

    /**
     * Re-evaluates every mastery advancement from the stored mastery points, node levels and
     * counters. Because this runs on join and on each sweep, a threshold crossed between sweeps is
     * granted by the next sweep at the latest.
     */
    public static void onRuneMasteryUpdate(class_3222 player) {
        if (player == null) {
            return;
        }

        UUID uuid = player.method_5667();
        int points = PlayerRuneState.getMasteryPoints(uuid);
        if (points >= 1) grant(player, class_2960.method_60655("runedelta", "mastery_point"));
        if (points >= 5) grant(player, class_2960.method_60655("runedelta", "mastery_5_points"));
        if (points >= 10) grant(player, class_2960.method_60655("runedelta", "mastery_10_points"));
        if (points >= 20) grant(player, class_2960.method_60655("runedelta", "mastery_20_points"));

        // Each branch sums the levels of five named nodes. Any total above zero grants that
        // branch's advancement, and the three totals added together drive the adept, ascendant and
        // legend tiers.
        int discoverySpent = 0;
        discoverySpent += PlayerRuneState.getMasteryLevel(uuid, "runic_literacy");
        discoverySpent += PlayerRuneState.getMasteryLevel(uuid, "arcane_insight");
        discoverySpent += PlayerRuneState.getMasteryLevel(uuid, "scholar_of_runes");
        discoverySpent += PlayerRuneState.getMasteryLevel(uuid, "rune_comprehension");
        discoverySpent += PlayerRuneState.getMasteryLevel(uuid, "true_understanding");
        if (discoverySpent > 0) {
            grant(player, class_2960.method_60655("runedelta", "mastery_discovery_branch"));
        }

        int powerSpent = 0;
        powerSpent += PlayerRuneState.getMasteryLevel(uuid, "rune_efficiency");
        powerSpent += PlayerRuneState.getMasteryLevel(uuid, "stable_channeling");
        powerSpent += PlayerRuneState.getMasteryLevel(uuid, "arcane_amplification");
        powerSpent += PlayerRuneState.getMasteryLevel(uuid, "runic_flow");
        powerSpent += PlayerRuneState.getMasteryLevel(uuid, "master_channeler");
        if (powerSpent > 0) {
            grant(player, class_2960.method_60655("runedelta", "mastery_power_branch"));
        }

        int acquisitionSpent = 0;
        acquisitionSpent += PlayerRuneState.getMasteryLevel(uuid, "rune_seeker");
        acquisitionSpent += PlayerRuneState.getMasteryLevel(uuid, "dungeon_delver");
        acquisitionSpent += PlayerRuneState.getMasteryLevel(uuid, "boss_scholar");
        acquisitionSpent += PlayerRuneState.getMasteryLevel(uuid, "cypher_hunter");
        acquisitionSpent += PlayerRuneState.getMasteryLevel(uuid, "relic_sense");
        if (acquisitionSpent > 0) {
            grant(player, class_2960.method_60655("runedelta", "mastery_acquisition_branch"));
        }

        // For example, branch totals of 4, 3 and 2 sum to 9, which grants mastery_adept only. A
        // sum of 21 or more grants all three tiers.
        int totalSpent = discoverySpent + powerSpent + acquisitionSpent;
        if (totalSpent >= 8) grant(player, class_2960.method_60655("runedelta", "mastery_adept"));
        if (totalSpent >= 15) grant(player, class_2960.method_60655("runedelta", "mastery_ascendant"));
        if (totalSpent >= 21) grant(player, class_2960.method_60655("runedelta", "mastery_legend"));

        int activations = PlayerRuneState.getMasteryActivationCount(uuid);
        if (activations >= ACTIVATION_ADVANCEMENT_BASE) {
            grant(player, class_2960.method_60655("runedelta", "mastery_activator"));
        }
        if (activations >= ACTIVATION_ADVANCEMENT_BASE * 5) {
            grant(player, class_2960.method_60655("runedelta", "mastery_battle_savant"));
        }

        // Discovery and milestone counts come straight from PlayerRuneState and are compared with
        // fixed thresholds, with no scaling.
        int discoveries = PlayerRuneState.getMasteryDiscoveryCount(uuid);
        if (discoveries >= 12) grant(player, class_2960.method_60655("runedelta", "mastery_field_researcher"));
        if (discoveries >= 60) grant(player, class_2960.method_60655("runedelta", "mastery_grand_researcher"));

        int milestones = PlayerRuneState.getMasteryMilestoneCount(uuid);
        if (milestones >= 3) grant(player, class_2960.method_60655("runedelta", "mastery_milestone_hunter"));

        // Counts how many of the eleven family nodes have any level at all, not the sum of their
        // levels. Below, the same nodes are split into status (3), combat (4) and systems (4)
        // groups and queried again.
        int familyUnlocked = 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "pyre_art") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "veil_lore") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "vital_weave") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "burst_doctrine") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "control_script") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "mobility_schema") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "shadow_scripture") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "decay_codex") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "curse_tenet") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "utility_forge") > 0 ? 1 : 0;
        familyUnlocked += PlayerRuneState.getMasteryLevel(uuid, "harvest_pact") > 0 ? 1 : 0;

        int statusUnlocked = 0;
        statusUnlocked += PlayerRuneState.getMasteryLevel(uuid, "pyre_art") > 0 ? 1 : 0;
        statusUnlocked += PlayerRuneState.getMasteryLevel(uuid, "veil_lore") > 0 ? 1 : 0;
        statusUnlocked += PlayerRuneState.getMasteryLevel(uuid, "vital_weave") > 0 ? 1 : 0;
        if (statusUnlocked > 0) grant(player, class_2960.method_60655("runedelta", "family_status_branch"));

        int combatUnlocked = 0;
        combatUnlocked += PlayerRuneState.getMasteryLevel(uuid, "burst_doctrine") > 0 ? 1 : 0;
        combatUnlocked += PlayerRuneState.getMasteryLevel(uuid, "control_script") > 0 ? 1 : 0;
        combatUnlocked += PlayerRuneState.getMasteryLevel(uuid, "mobility_schema") > 0 ? 1 : 0;
        combatUnlocked += PlayerRuneState.getMasteryLevel(uuid, "shadow_scripture") > 0 ? 1 : 0;
        if (combatUnlocked > 0) grant(player, class_2960.method_60655("runedelta", "family_combat_branch"));

        int systemsUnlocked = 0;
        systemsUnlocked += PlayerRuneState.getMasteryLevel(uuid, "decay_codex") > 0 ? 1 : 0;
        systemsUnlocked += PlayerRuneState.getMasteryLevel(uuid, "curse_tenet") > 0 ? 1 : 0;
        systemsUnlocked += PlayerRuneState.getMasteryLevel(uuid, "utility_forge") > 0 ? 1 : 0;
        systemsUnlocked += PlayerRuneState.getMasteryLevel(uuid, "harvest_pact") > 0 ? 1 : 0;
        if (systemsUnlocked > 0) grant(player, class_2960.method_60655("runedelta", "family_systems_branch"));

        // Each threshold equals its group's size, so a group master requires every node in that
        // group to be above zero.
        if (statusUnlocked >= 3) grant(player, class_2960.method_60655("runedelta", "family_status_master"));
        if (combatUnlocked >= 4) grant(player, class_2960.method_60655("runedelta", "family_combat_master"));
        if (systemsUnlocked >= 4) grant(player, class_2960.method_60655("runedelta", "family_systems_master"));

        if (familyUnlocked >= 1) grant(player, class_2960.method_60655("runedelta", "family_initiate"));
        if (familyUnlocked >= 5) grant(player, class_2960.method_60655("runedelta", "family_strategist"));
        // family_archon therefore needs all eleven family nodes unlocked.
        if (familyUnlocked >= 11) grant(player, class_2960.method_60655("runedelta", "family_archon"));
    }

    /**
     * Grants one advancement for each utility item found anywhere in the player's inventory.
     * Holding one stack is enough, and because the sweep repeats this check, a newly picked-up
     * item is noticed within 200 ticks.
     */
    public static void onUtilityItemUpdate(class_3222 player) {
        if (player == null) {
            return;
        }
        if (hasItem(player, ModItems.RUNE_EXTRACTOR)) {
            grant(player, class_2960.method_60655("runedelta", "utility_extractor"));
        }
        if (hasItem(player, ModItems.ECHO_RELIC)) {
            grant(player, class_2960.method_60655("runedelta", "utility_echo_relic"));
        }
        if (hasItem(player, ModItems.DRAGON_GLYPH)) {
            grant(player, class_2960.method_60655("runedelta", "utility_dragon_glyph"));
        }
        if (hasItem(player, ModItems.VOID_INK)) {
            grant(player, class_2960.method_60655("runedelta", "utility_void_ink"));
        }
        if (hasItem(player, ModItems.RUNE_CYPHER)) {
            grant(player, class_2960.method_60655("runedelta", "utility_rune_cypher"));
        }
    }

    private static boolean hasItem(class_3222 player, class_1792 item) {
        if (player == null || item == null) {
            return false;
        }
        // Walks every inventory slot by index and returns on the first stack of the given item,
        // whatever its size.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Completes the named advancement for the player by awarding each criterion that is still
     * unmet. Null arguments, a missing server or an unknown advancement id all return without
     * awarding anything, and only the unknown id logs a warning, once per key.
     */
    private static void grant(class_3222 player, class_2960 advancementId) {
        if (player == null || advancementId == null) {
            return;
        }
        // Reaches the server through the player's world, because the advancement lookup below
        // needs it.
        MinecraftServer server = player.method_64396().method_9211();
        if (server == null) {
            return;
        }

        // A null result means no advancement with this id is loaded on the server.
        class_8779 advancement = server.method_3851().method_12896(advancementId);
        if (advancement == null) {
            String key = logKey(player.method_5667(), advancementId);
            if (LOGGED_MISSING.add(key)) {
                RuneDeltaMod.LOGGER.warn("Rune advancement missing in loader for {}: {}", player.method_5477().getString(), advancementId);
            }
            return;
        }

        String key = logKey(player.method_5667(), advancementId);
        // Clearing the warning entry means that if this same advancement later goes missing again,
        // it is reported again.
        LOGGED_MISSING.remove(key);

        class_167 progress = player.method_14236().method_12882(advancement);
        // When the advancement is already complete, nothing is awarded and no milestone fires.
        // This limits the milestone to the single call that finishes the advancement.
        if (progress.method_740()) {
            if (LOGGED_GRANTED.add(key)) {
                RuneDeltaMod.LOGGER.info("Rune advancement already complete for {}: {}", player.method_5477().getString(), advancementId);
            }
            return;
        }

        // Copy the unmet criteria first, since awarding them changes the progress being iterated.
        ArrayList<String> remaining = new ArrayList<>();
        for (String criterion : progress.method_731()) {
            remaining.add(criterion);
        }
        for (String criterion : remaining) {
            player.method_14236().method_12878(advancement, criterion);
        }

        // Re-reads the progress after awarding the criteria, and the milestone and log line run
        // only if it now reports done. If it is still incomplete, nothing more happens here.
        if (player.method_14236().method_12882(advancement).method_740()) {
            // Only runedelta advancements other than root produce a milestone, named
            // "advancement:" plus the path, for example "advancement:discover_10".
            if ("runedelta".equals(advancementId.method_12836()) && !advancementId.equals(ROOT)) {
                RuneMasteryFeature.onMilestone(player.method_5667(), "advancement:" + advancementId.method_12832());
            }
            if (LOGGED_GRANTED.add(key)) {
                RuneDeltaMod.LOGGER.info("Granted rune advancement for {}: {}", player.method_5477().getString(), advancementId);
            }
        }
    }

    /**
     * Joins the player UUID and the advancement id with a bar. If either is null, the result is a
     * single shared empty key.
     */
    private static String logKey(UUID playerId, class_2960 advancementId) {
        if (playerId == null || advancementId == null) {
            return "";
        }
        return playerId + "|" + advancementId;
    }
}
