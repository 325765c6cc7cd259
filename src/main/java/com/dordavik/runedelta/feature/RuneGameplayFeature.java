package com.dordavik.runedelta.feature;

/**
 * What a player does with runes and what runes do: applying books, infusion, anvil and grindstone
 * use (registerUseActions), rune effects in combat (registerCombat), and passive runes, set
 * bonuses, abilities and harvest runes (registerPassives). Registered from
 * RuneDeltaMod.onInitialize.
 */
public final class RuneGameplayFeature {
    private RuneGameplayFeature() {
    }

    public static void register() {
        registerUseActions();
        registerCombat();
        registerPassives();
    }

    // ── Applying runes, infusion, anvil and grindstone ──────────────────────

    private static void registerUseActions() {
    }

    // ── Rune effects in combat ──────────────────────────────────────────────

    private static void registerCombat() {
    }

    // ── Passive runes, set bonuses, abilities and harvest runes ─────────────

    private static void registerPassives() {
    }
}
