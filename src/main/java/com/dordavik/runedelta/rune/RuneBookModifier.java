/*
 * Lists the three modifiers a rune book can carry, each with a lowercase id used for storage, a
 * description string, a proc bonus and a duration multiplier. byId turns stored ids back into
 * constants, and the two random helpers pick one constant with equal chance from either random
 * source.
 */
package com.dordavik.runedelta.rune;

import java.util.Locale;
import java.util.Random;

import net.minecraft.class_5819;

public enum RuneBookModifier {
	/**
	 * The description strings are only text; the numbers live in procBonus and durationMultiplier,
	 * e.g. FOCUSED holds 0.015 and 1.1, and LINGERING adds no proc bonus.
	 */
	KEEN("keen", "+3% proc", 0.03D, 1.0D),
	LINGERING("lingering", "+20% duration", 0.0D, 1.2D),
	FOCUSED("focused", "+1.5% proc, +10% duration", 0.015D, 1.1D);

	private final String id;
	private final String description;
	private final double procBonus;
	private final double durationMultiplier;

	RuneBookModifier(String id, String description, double procBonus, double durationMultiplier) {
		this.id = id;
		this.description = description;
		this.procBonus = procBonus;
		this.durationMultiplier = durationMultiplier;
	}

	public String id() {
		return this.id;
	}

	public String description() {
		return this.description;
	}

	public double procBonus() {
		return this.procBonus;
	}

	public double durationMultiplier() {
		return this.durationMultiplier;
	}

	/**
	 * Matching ignores case, so "KEEN" finds KEEN; null, blank and unknown ids all return null
	 * rather than throwing.
	 */
	public static RuneBookModifier byId(String id) {
		if (id == null || id.isBlank()) {
			return null;
		}
		String needle = id.toLowerCase(Locale.ROOT);
		for (RuneBookModifier value : values()) {
			if (value.id.equals(needle)) {
				return value;
			}
		}
		return null;
	}

	public static RuneBookModifier random(Random random) {
		RuneBookModifier[] values = values();
		return values[random.nextInt(values.length)];
	}

	public static RuneBookModifier random(class_5819 random) {
		RuneBookModifier[] values = values();
		return values[random.method_43048(values.length)];
	}
}
