/*
 * Names the sixteen trigger conditions a rune definition can carry, each paired with a description
 * string.
 */
package com.dordavik.runedelta.rune;

/**
 * Each constant carries only display text; RuneGameplayFeature checks the conditions. The 3s in
 * ON_CROUCH_CHARGE is only text.
 */
public enum RuneCondition {
	/**
	 * RuneDefinition falls back to ALWAYS whenever it is given a null condition, and its
	 * seven-argument constructor always uses ALWAYS.
	 */
	ALWAYS("Always active"),
	ON_CRITICAL_HIT("On critical hit"),
	ON_SNEAK_ATTACK("On sneak attack"),
	ON_SPRINT_ATTACK("On sprint attack"),
	ON_KILL("On kill"),
	ON_ONESHOT_KILL("On one-shot kill"),
	TARGET_LOW_HEALTH("Target has low health"),
	PLAYER_LOW_HEALTH("Player has low health"),
	TIME_DAY("During the day"),
	TIME_NIGHT("During the night"),
	WEATHER_RAIN("During rain or thunder"),
	WEATHER_CLEAR("During clear weather"),
	TARGET_ON_FIRE("Target is on fire"),
	PLAYER_ON_FIRE("Player is on fire"),
	ON_DEFLECT("On successful block"),
	ON_CROUCH_CHARGE("On crouch charge (3s)");

	private final String description;

	RuneCondition(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
