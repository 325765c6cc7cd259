/*
 * Describes one rune: id, name, rarity, tier cap, family, per-tier description, allowed targets,
 * trigger condition and durability bonus. The compact constructor fills in defaults, so later code
 * can rely on a maxTier of at least 1, a description function, a condition and a non-empty target
 * set at construction. The seven-argument constructor adds ALWAYS and a 0.25 durability bonus.
 */
package com.dordavik.runedelta.rune;

import java.util.EnumSet;
import java.util.Set;
import java.util.function.IntFunction;

import net.minecraft.class_1799;

public record RuneDefinition(
	String id,
	String name,
	RuneRarity rarity,
	int maxTier,
	RuneFamily family,
	IntFunction<String> description,
	EnumSet<RuneTarget> targets,
	RuneCondition condition,
	double durabilityBonus
) {
	public RuneDefinition {
		maxTier = Math.max(1, maxTier);
		if (targets == null || targets.isEmpty()) {
			targets = EnumSet.of(RuneTarget.ANY);
		}
		if (description == null) {
			description = tier -> "Empowers this item at tier " + tier + ".";
		}
		if (condition == null) {
			condition = RuneCondition.ALWAYS;
		}
	}

	public RuneDefinition(String id, String name, RuneRarity rarity, int maxTier, RuneFamily family, IntFunction<String> description, EnumSet<RuneTarget> targets) {
		this(id, name, rarity, maxTier, family, description, targets, RuneCondition.ALWAYS, 0.25D);
	}

	public boolean canApply(class_1799 stack) {
		// ANY accepts every stack; otherwise a single matching target is enough.
		if (this.targets.contains(RuneTarget.ANY)) {
			return true;
		}
		for (RuneTarget target : this.targets) {
			if (target.matches(stack)) {
				return true;
			}
		}
		return false;
	}

	public String describeTier(int tier) {
		// The tier is clamped before formatting, so describeTier(9) on a maxTier 3 rune gives the
		// tier 3 text, and describeTier(0) gives the tier 1 text.
		int clamped = Math.max(1, Math.min(this.maxTier, tier));
		return this.description.apply(clamped);
	}

	public Set<RuneTarget> safeTargets() {
		return EnumSet.copyOf(this.targets);
	}
}
