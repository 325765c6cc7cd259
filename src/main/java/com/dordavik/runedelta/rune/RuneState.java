/*
 * Lists a rune's quality states, each holding an id, a display label and a proc bonus. A state is
 * chosen either from a saved id or by a spawn roll. Anything unknown falls back to NORMAL.
 */
package com.dordavik.runedelta.rune;

import java.util.Locale;
import java.util.Random;

import net.minecraft.class_5819;

public enum RuneState {
    UNSTABLE("unstable", "Unstable", 0.0),
    NORMAL("normal", "Normal", 0.0),
    PRISTINE("pristine", "Pristine", 0.02);

    /**
     * The thresholds are cumulative: a roll below 0.02 is PRISTINE, a roll from 0.02 up to 0.17 is
     * UNSTABLE, and the rest is NORMAL. With nextDouble this gives 2%, 15% and 83%.
     */
    private static final double PRISTINE_CHANCE = 0.02;
    private static final double UNSTABLE_CHANCE = 0.15;

    private final String id;
    private final String display;
    private final double procBonus;

    RuneState(String id, String display, double procBonus) {
        this.id = id;
        this.display = display;
        this.procBonus = procBonus;
    }

    public String id() {
        return this.id;
    }

    public String display() {
        return this.display;
    }

    public double procBonus() {
        return this.procBonus;
    }

    public static RuneState byId(String value) {
        if (value == null || value.isBlank()) {
            return NORMAL;
        }
        // Matching ignores case, so "PRISTINE" resolves to PRISTINE. Null, blank or unrecognized
        // ids yield NORMAL instead of failing.
        String id = value.toLowerCase(Locale.ROOT);
        for (RuneState state : values()) {
            if (state.id.equals(id)) {
                return state;
            }
        }
        return NORMAL;
    }

    public static RuneState rollSpawnState(class_5819 random) {
        if (random == null) {
            return NORMAL;
        }
        double roll = random.method_43058();
        if (roll < PRISTINE_CHANCE) {
            return PRISTINE;
        }
        if (roll < PRISTINE_CHANCE + UNSTABLE_CHANCE) {
            return UNSTABLE;
        }
        return NORMAL;
    }

    /**
     * Uses the same thresholds as the class_5819 overload but reads the roll from nextDouble; for
     * example, a roll of 0.1 returns UNSTABLE.
     */
    public static RuneState rollSpawnState(Random random) {
        if (random == null) {
            return NORMAL;
        }
        double roll = random.nextDouble();
        if (roll < PRISTINE_CHANCE) {
            return PRISTINE;
        }
        if (roll < PRISTINE_CHANCE + UNSTABLE_CHANCE) {
            return UNSTABLE;
        }
        return NORMAL;
    }
}
