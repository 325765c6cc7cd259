package com.dordavik.runedelta.feature;

/**
 * Applying runes, infusion, anvil and grindstone use, and rune effects; registered from
 * RuneDeltaMod.onInitialize.
 */
public final class RuneGameplayFeature {
    private RuneGameplayFeature() {
    }

    public static void register() {
    }
}
