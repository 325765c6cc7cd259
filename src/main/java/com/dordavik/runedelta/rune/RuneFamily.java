/*
 * Groups runes into nine families, each carrying the label that formatRuneLine prints in
 * parentheses.
 */
package com.dordavik.runedelta.rune;

public enum RuneFamily {
	BURST("Burst"),
	CONTROL("Control"),
	SUSTAIN("Sustain"),
	MOBILITY("Mobility"),
	CURSED("Cursed"),
	DOT("Damage-over-time"),
	SHADOW("Shadow"),
	HARVEST("Harvest"),
	UTILITY("Utility");

	private final String display;

	RuneFamily(String display) {
		this.display = display;
	}

	public String display() {
		return this.display;
	}
}
