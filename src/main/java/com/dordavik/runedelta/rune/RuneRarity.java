/*
 * Ranks rune rarities from 1 to 6, each with a color that RuneData and ModItems use for book names
 * and rune lines.
 */
package com.dordavik.runedelta.rune;

import java.util.Locale;

import net.minecraft.class_124;

public enum RuneRarity {
	BASIC(1, class_124.field_1068),
	RARE(2, class_124.field_1075),
	EXOTIC(3, class_124.field_1076),
	ASCENDED(4, class_124.field_1065),
	LEGENDARY(5, class_124.field_1054),
	ARTIFACT(6, class_124.field_1061);

	private final int rank;
	private final class_124 color;

	RuneRarity(int rank, class_124 color) {
		this.rank = rank;
		this.color = color;
	}

	public int rank() {
		return this.rank;
	}

	public class_124 color() {
		return this.color;
	}

	public String display() {
		// Builds the label from the constant's name, so ASCENDED shows as "Ascended", and renaming
		// a constant changes its display text.
		String lower = this.name().toLowerCase(Locale.ROOT);
		return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
	}
}
