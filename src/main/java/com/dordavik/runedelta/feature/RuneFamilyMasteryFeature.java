/*
 * Maps a rune to the mastery skill id that governs it, and reads the player's level in that skill
 * from PlayerRuneState. Three fixed rune-id sets take precedence over the family mapping; every
 * other id falls through to a switch on RuneFamily. The two boolean helpers are thresholds on
 * familyMasteryLevel: above 0 unlocks the set bonus, and 2 or more counts as ascended.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneFamily;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class RuneFamilyMasteryFeature {
    public static final String PYRE_ART = "pyre_art";
    public static final String VEIL_LORE = "veil_lore";
    public static final String VITAL_WEAVE = "vital_weave";

    public static final String BURST_DOCTRINE = "burst_doctrine";
    public static final String CONTROL_SCRIPT = "control_script";
    public static final String MOBILITY_SCHEMA = "mobility_schema";
    public static final String SHADOW_SCRIPTURE = "shadow_scripture";
    public static final String DECAY_CODEX = "decay_codex";
    public static final String CURSE_TENET = "curse_tenet";
    public static final String UTILITY_FORGE = "utility_forge";
    public static final String HARVEST_PACT = "harvest_pact";

    /**
     * Entries must be lower-case and untrimmed-free, because lookups use the trimmed, lower-cased
     * id. The sets are checked fire, then blind, then health, so an id placed in two sets resolves
     * to the earlier one.
     */
    private static final Set<String> FIRE_SET_RUNES = Set.of("phoenix", "pyromania", "ember", "leechflame", "sunstroke", "martyr_brand");
    private static final Set<String> BLIND_SET_RUNES = Set.of("blindfire", "banshee_cry", "blackout", "dread", "curse");
    private static final Set<String> HEALTH_SET_RUNES = Set.of("growth", "titan", "juggernaut", "cleansing", "defiance", "iron_lung", "aurora", "saturation_edge");

    private RuneFamilyMasteryFeature() {
    }

    public static boolean isSetBonusUnlocked(UUID uuid, String runeId, RuneFamily family) {
        return familyMasteryLevel(uuid, runeId, family) > 0;
    }

    /**
     * A null uuid returns 0 without any lookup, and a negative stored level is clamped up to 0.
     */
    public static int familyMasteryLevel(UUID uuid, String runeId, RuneFamily family) {
        if (uuid == null) {
            return 0;
        }
        String mastery = resolveMasterySkill(runeId, family);
        if (mastery == null || mastery.isBlank()) {
            return 0;
        }
        return Math.max(0, PlayerRuneState.getMasteryLevel(uuid, mastery));
    }

    public static boolean isAscendedFamilyMastery(UUID uuid, String runeId, RuneFamily family) {
        return familyMasteryLevel(uuid, runeId, family) >= 2;
    }

    // Set runes map to their set skill first; everything else falls back to the family's skill
    public static String resolveMasterySkill(String runeId, RuneFamily family) {
        // A null id becomes an empty string, which matches no set, so the family decides. For
        // example, " Ember " normalizes to "ember" and resolves to PYRE_ART.
        String id = runeId == null ? "" : runeId.trim().toLowerCase(Locale.ROOT);
        if (FIRE_SET_RUNES.contains(id)) {
            return PYRE_ART;
        }
        if (BLIND_SET_RUNES.contains(id)) {
            return VEIL_LORE;
        }
        if (HEALTH_SET_RUNES.contains(id)) {
            return VITAL_WEAVE;
        }
        // A null family falls back to UTILITY_FORGE. The switch expression has no default, so
        // adding a RuneFamily constant will fail to compile until it is mapped here. SUSTAIN
        // shares VITAL_WEAVE with the health set.
        if (family == null) {
            return UTILITY_FORGE;
        }
        return switch (family) {
            case BURST -> BURST_DOCTRINE;
            case CONTROL -> CONTROL_SCRIPT;
            case MOBILITY -> MOBILITY_SCHEMA;
            case SHADOW -> SHADOW_SCRIPTURE;
            case DOT -> DECAY_CODEX;
            case CURSED -> CURSE_TENET;
            case UTILITY -> UTILITY_FORGE;
            case HARVEST -> HARVEST_PACT;
            case SUSTAIN -> VITAL_WEAVE;
        };
    }
}
