/*
 * Holds the fixed catalogue of rune definitions in an insertion-ordered map keyed by lowercase id,
 * and answers lookups, rarity filters and weighted random picks over it. bootstrap fills the map
 * once, and every query reads that same static map, so before bootstrap byId finds nothing and a
 * pick that falls back to the whole registry throws. random narrows the pool to one rarity, widens
 * it to the whole registry when that pool is empty, and hands it to weightedPick. weightedPick
 * gives the id in ULTRA_RARE_RUNE_ID a weight of 0.03 against 1.0 for every other candidate. The
 * random and weightedPick methods each come in a java.util.Random overload and a class_5819
 * overload with the same logic.
 */
package com.dordavik.runedelta.rune;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.class_5819;

public final class RuneRegistry {
	/**
	 * Insertion-ordered, so all(), byRarity() and the weighted walk visit runes in the order
	 * bootstrap registered them, and that order decides which rune a given roll lands on. Keys are
	 * ids lowercased with Locale.ROOT; lookups only match because byId lowercases the same way.
	 * Re-putting an existing key replaces the definition, but a LinkedHashMap keeps the key's
	 * original position.
	 */
	private static final Map<String, RuneDefinition> RUNES = new LinkedHashMap<>();
	/**
	 * isUltraRare compares against this value ignoring case, and selectionWeight uses that test to
	 * give any candidate whose id matches the reduced weight below instead of 1.0.
	 */
	public static final String ULTRA_RARE_RUNE_ID = "retaliation_core";
	/**
	 * A relative weight set against 1.0 for every other candidate. Example: a pool of 10 ordinary
	 * runes plus the matching rune totals 10.03, so the matching rune is drawn with probability
	 * 0.03 / 10.03, about 0.3%, while each ordinary rune gets 1.0 / 10.03.
	 */
	private static final double ULTRA_RARE_WEIGHT = 0.03;

	/**
	 * Private and empty: the class only holds static state and static methods.
	 */
	private RuneRegistry() {
	}

	/**
	 * The isEmpty guard makes the method run once; later calls return at once and leave the map as
	 * it is. Every other query depends on this having run first. Before it runs, byId returns
	 * empty, all() and byRarity return empty lists, and weightedPick throws IllegalStateException
	 * once it has to fall back to the registry.
	 */
	public static void bootstrap() {
		if (!RUNES.isEmpty()) {
			return;
		}
		// Each definition is built positionally: a lowercase id that register turns into the map
		// key, a display name, a rarity, an integer that is 3, 4 or 5 in every entry, a family, a
		// function from tier to description text, the set of allowed item targets, the trigger
		// condition, and a trailing 0.25 that is the same in every entry. Every description
		// function here ignores its tier argument, so detailedDescription gives the same sentence
		// at any tier. Catalyst is the only entry whose target set is RuneTarget.ANY.
		register(new RuneDefinition("catalyst", "Catalyst", RuneRarity.RARE, 5, RuneFamily.UTILITY, t -> "Boosts activation chance of other runes on the same item.", EnumSet.of(RuneTarget.ANY), RuneCondition.ALWAYS, 0.25));
		// Targets are EnumSets, so a rune can be allowed on several item kinds at once, here both
		// tools and armour. Set membership does not depend on the order the constants are passed
		// in.
		register(new RuneDefinition("magnetic", "Magnetic", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Pulls nearby item drops toward you.", EnumSet.of(RuneTarget.TOOL, RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("alchemist", "Alchemist", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Speeds up nearby brewing stands.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("pyromania", "Pyromania", RuneRarity.EXOTIC, 5, RuneFamily.UTILITY, t -> "Increases fire damage dealt and reduces fire damage taken.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("domestication", "Domestication", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Speeds up the growth of nearby baby animals.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("expertise", "Expertise", RuneRarity.EXOTIC, 5, RuneFamily.UTILITY, t -> "Chance to not consume ingredients when brewing potions.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("summon_golem", "Summon Golem", RuneRarity.LEGENDARY, 5, RuneFamily.UTILITY, t -> "Chance to summon an allied Iron Golem when hit.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		// Lucky through treasure_hunter are HARVEST runes limited to RuneTarget.TOOL with
		// condition ALWAYS, so detailedDescription labels each of them "(Passive)". BASIC runes
		// such as this one come back from byRarity(RuneRarity.BASIC) in the order they appear in
		// this method.
		register(new RuneDefinition("lucky", "Lucky", RuneRarity.BASIC, 3, RuneFamily.HARVEST, t -> "Chance to find extra rune fragments while gathering.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("prospector", "Prospector", RuneRarity.BASIC, 3, RuneFamily.HARVEST, t -> "Chance to gain bonus experience while mining.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("harvester", "Harvester", RuneRarity.BASIC, 3, RuneFamily.HARVEST, t -> "Chance to automatically replant crops.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("lumberjack", "Lumberjack", RuneRarity.RARE, 4, RuneFamily.HARVEST, t -> "Chance to fell an entire tree at once.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("excavator", "Excavator", RuneRarity.RARE, 4, RuneFamily.HARVEST, t -> "Chance to mine a 3x3 area of stone-type blocks.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("smelter", "Smelter", RuneRarity.RARE, 4, RuneFamily.HARVEST, t -> "Chance to automatically smelt mined ores.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("angler_insight", "Angler Insight", RuneRarity.RARE, 4, RuneFamily.HARVEST, t -> "Increases chance to fish up rare items and runes.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("treasure_hunter", "Treasure Hunter", RuneRarity.EXOTIC, 5, RuneFamily.HARVEST, t -> "Chance to find extra rune fragments and gems while breaking any block.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		// The first entry whose condition is not ALWAYS. For these entries detailedDescription
		// appends "(Triggered)", so blitz reads "Gain a burst of speed on a sprint attack.
		// (Triggered)".
		register(new RuneDefinition("blitz", "Blitz", RuneRarity.BASIC, 3, RuneFamily.MOBILITY, t -> "Gain a burst of speed on a sprint attack.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SPRINT_ATTACK, 0.25));
		register(new RuneDefinition("swift", "Swift", RuneRarity.BASIC, 3, RuneFamily.MOBILITY, t -> "Grants a passive speed boost.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		// ON_KILL is paired with both MELEE and RANGED targets here. Frenzy, annihilation,
		// eclipse, soul_reaper and the later kill runes use the same condition.
		register(new RuneDefinition("momentum", "Momentum", RuneRarity.BASIC, 3, RuneFamily.MOBILITY, t -> "Gain a speed boost after a kill.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		// Day, night, rain and clear are gated on world-state conditions (TIME_DAY, TIME_NIGHT,
		// WEATHER_RAIN, WEATHER_CLEAR) rather than on a combat event. The same four conditions
		// come back later for sunpiercer, moonveil, monsoon_fang, clearcast, aurora, sunstroke,
		// tidecaller and blackout.
		register(new RuneDefinition("day", "Day", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Daylight empowers your strikes and weakens your target.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_DAY, 0.25));
		register(new RuneDefinition("night", "Night", RuneRarity.RARE, 4, RuneFamily.SHADOW, t -> "Night attacks surge your mobility and blind your target.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_NIGHT, 0.25));
		register(new RuneDefinition("rain", "Rain", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Rain-charged hits slow enemies and accelerate your movement.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.WEATHER_RAIN, 0.25));
		register(new RuneDefinition("clear", "Clear", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Clear skies sharpen offense and scorch targets.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.WEATHER_CLEAR, 0.25));
		register(new RuneDefinition("glide", "Glide", RuneRarity.BASIC, 3, RuneFamily.MOBILITY, t -> "Grants Slow Falling when taking damage.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		// PLAYER_LOW_HEALTH looks at the bearer's health, unlike TARGET_LOW_HEALTH further down,
		// which looks at the target's. Here it is paired with an armour target.
		register(new RuneDefinition("adrenaline", "Adrenaline", RuneRarity.EXOTIC, 5, RuneFamily.MOBILITY, t -> "Gain a massive speed and haste boost at low health.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("frenzy", "Frenzy", RuneRarity.ASCENDED, 5, RuneFamily.MOBILITY, t -> "Gain stacking speed and attack speed on kills.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("voidwalker", "Void Walker", RuneRarity.LEGENDARY, 5, RuneFamily.MOBILITY, t -> "Grants a short-range teleport ability (Blink).", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		// The only entry using ON_CROUCH_CHARGE.
		register(new RuneDefinition("cyberboots", "Cyberboots", RuneRarity.EXOTIC, 5, RuneFamily.MOBILITY, t -> "Crouch for 3 seconds to charge a super jump.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ON_CROUCH_CHARGE, 0.25));
		// Critical, headshot and the other ON_CRITICAL_HIT entries all get the "(Triggered)"
		// suffix from detailedDescription.
		register(new RuneDefinition("critical", "Critical", RuneRarity.BASIC, 4, RuneFamily.BURST, t -> "Increases critical hit damage.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("headshot", "Headshot", RuneRarity.BASIC, 4, RuneFamily.BURST, t -> "Deals bonus damage on headshots.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("thunder", "Thunder", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Hits call a thunder-charged strike that slows and shocks foes.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("stormcall", "Stormcall", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Calls storm power on hit, stronger in rain and thunder.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("thundershock", "Thundershock", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Shocks enemies with electric surges and brief stagger.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("opportunist", "Opportunist", RuneRarity.BASIC, 4, RuneFamily.BURST, t -> "Deals bonus damage to low-health targets.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_LOW_HEALTH, 0.25));
		register(new RuneDefinition("assassin", "Assassin", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Deals massive bonus damage on sneak attacks.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SNEAK_ATTACK, 0.25));
		register(new RuneDefinition("executioner", "Executioner", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Chance to instantly kill low-health targets.", EnumSet.of(RuneTarget.MELEE), RuneCondition.TARGET_LOW_HEALTH, 0.25));
		register(new RuneDefinition("devastation", "Devastation", RuneRarity.ASCENDED, 5, RuneFamily.BURST, t -> "Critical hits have a chance to deal devastating bonus damage.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("annihilation", "Annihilation", RuneRarity.LEGENDARY, 5, RuneFamily.BURST, t -> "Chance to deal massive area-of-effect damage on kill.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		// The only entry whose target set is RuneTarget.AXE, so it is the only rune that can be
		// matched to that target alone.
		register(new RuneDefinition("adrenal_reset", "Adrenal Reset", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Axe hits have a chance to instantly reset your attack cooldown.", EnumSet.of(RuneTarget.AXE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("scramble", "Scramble", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Chance to shuffle a player target's hotbar on hit.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("recoil", "Recoil", RuneRarity.BASIC, 3, RuneFamily.CONTROL, t -> "Chance to apply a strong knockback effect.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		// An EnumSet iterates in enum declaration order, so listing RANGED before MELEE here
		// builds the same set as the MELEE, RANGED order used elsewhere.
		register(new RuneDefinition("target", "Target", RuneRarity.BASIC, 3, RuneFamily.CONTROL, t -> "Highlights the target, making them take more damage.", EnumSet.of(RuneTarget.RANGED, RuneTarget.MELEE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("cold_strike", "Cold Strike", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Chance to apply a strong slowness effect.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("cripple", "Cripple", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Chance to apply slowness and weakness.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("paralyze", "Paralyze", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Chance to briefly immobilize the target.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("enderference", "Enderference", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Chance to teleport the target randomly and apply blindness.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("glacier", "Glacier", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Chance to freeze the target in place.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("titan", "Titan", RuneRarity.BASIC, 3, RuneFamily.SUSTAIN, t -> "Grants a passive health boost.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		// In this list SHIELD targets appear only with the ON_DEFLECT condition: here, in
		// aegis_pulse and in deflect.
		register(new RuneDefinition("shieldwall", "Shield Wall", RuneRarity.BASIC, 4, RuneFamily.SUSTAIN, t -> "Reduces damage taken while blocking.", EnumSet.of(RuneTarget.SHIELD), RuneCondition.ON_DEFLECT, 0.25));
		register(new RuneDefinition("growth", "Growth", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Grants passive regeneration.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("healing", "Healing", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Chance to heal on taking damage.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("bulwark", "Bulwark", RuneRarity.RARE, 5, RuneFamily.SUSTAIN, t -> "Grants absorption hearts when you fall to low health.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("vampire", "Vampire", RuneRarity.EXOTIC, 5, RuneFamily.SUSTAIN, t -> "Heal for a percentage of damage dealt.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("immortal", "Immortal", RuneRarity.EXOTIC, 5, RuneFamily.SUSTAIN, t -> "Grants a short burst of invulnerability at low health.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("revive", "Revive", RuneRarity.ASCENDED, 5, RuneFamily.SUSTAIN, t -> "Saves you from a fatal blow, with a long cooldown.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("aegis_pulse", "Aegis Pulse", RuneRarity.EXOTIC, 5, RuneFamily.SUSTAIN, t -> "On shield deflects, release a pulse that knocks attackers back and chills them.", EnumSet.of(RuneTarget.SHIELD), RuneCondition.ON_DEFLECT, 0.25));

		// Registration continues in the same sequence after the blank line. Position here matters
		// only for iteration order and for which rune a weighted roll maps to.
		register(new RuneDefinition("vermin_host", "Vermin Host", RuneRarity.RARE, 4, RuneFamily.CURSED, t -> "When hit, spawn wild silverfish around you.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("nestburst", "Nestburst", RuneRarity.EXOTIC, 5, RuneFamily.CURSED, t -> "When hit, erupt into a larger wild silverfish swarm.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("leafwall", "Leafwall", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "When hit, raise a 2x3 wall of leaves between you and danger.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("oozing_hex", "Oozing Hex", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Hits can inflict unstable trial effects like Oozing/Infested/Weaving/Wind Charged.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("deadeye_judgment", "Deadeye Judgment", RuneRarity.LEGENDARY, 5, RuneFamily.BURST, t -> "Bow hits from extreme range execute the target instantly.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("arclightning", "ArcLightning", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Critical hits arc damage to nearby enemies and expose them.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("berserker", "Berserker", RuneRarity.EXOTIC, 5, RuneFamily.MOBILITY, t -> "Sprint attacks surge your speed and strength for a short frenzy.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SPRINT_ATTACK, 0.25));
		register(new RuneDefinition("blackout", "Blackout", RuneRarity.RARE, 4, RuneFamily.SHADOW, t -> "Night strikes can shroud foes in darkness and blindness.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_NIGHT, 0.25));
		register(new RuneDefinition("blindfire", "Blindfire", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Ranged hits can disorient targets with heavy visual disruption.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("bolt", "Bolt", RuneRarity.BASIC, 4, RuneFamily.BURST, t -> "Critical shots strike with a jolting bolt that launches targets upward.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		// TARGET_ON_FIRE is used by corruption, leechflame and ember. They look at the target's
		// burning state, while PLAYER_ON_FIRE (demonic, martyr_brand) looks at the bearer's.
		register(new RuneDefinition("corruption", "Corruption", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Hits on burning targets corrupt them with withering decay.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_ON_FIRE, 0.25));
		register(new RuneDefinition("deadly_precision", "Deadly Precision", RuneRarity.RARE, 5, RuneFamily.BURST, t -> "Critical hits pierce deeper and weaken enemy offense.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("debilitator", "Debilitator", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Low-health targets are burdened with weakness and fatigue.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_LOW_HEALTH, 0.25));
		register(new RuneDefinition("demonic", "Demonic", RuneRarity.ASCENDED, 5, RuneFamily.CURSED, t -> "Massive life-for-power strike while burning yourself in the process.", EnumSet.of(RuneTarget.MELEE), RuneCondition.PLAYER_ON_FIRE, 0.25));
		register(new RuneDefinition("eclipse", "Eclipse", RuneRarity.ASCENDED, 5, RuneFamily.SHADOW, t -> "Night kills trigger a shadow nova that blinds nearby enemies.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("echo", "Echo", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Attacks on wounded foes can echo into a delayed follow-up strike.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_LOW_HEALTH, 0.25));
		register(new RuneDefinition("elemental", "Elemental", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Critical hits invoke a random elemental affliction.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("fertility_dance", "Fertility Dance", RuneRarity.RARE, 4, RuneFamily.HARVEST, t -> "Harvesting mature crops can replant and accelerate nearby growth.", EnumSet.of(RuneTarget.TOOL), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("focus", "Focus", RuneRarity.BASIC, 4, RuneFamily.UTILITY, t -> "Critical hits sharpen focus, granting haste and brief steadiness.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		// The only entry using ON_ONESHOT_KILL.
		register(new RuneDefinition("guillotine", "Guillotine", RuneRarity.RARE, 5, RuneFamily.BURST, t -> "One-shot kills create a heavy execution cleave on the next victim.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_ONESHOT_KILL, 0.25));
		register(new RuneDefinition("hades", "Hades", RuneRarity.ASCENDED, 5, RuneFamily.DOT, t -> "Sneak attacks ignite and wither foes with infernal flames.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_SNEAK_ATTACK, 0.25));
		register(new RuneDefinition("hemorrhage", "Hemorrhage", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Critical strikes rupture targets; bleeding enemies take bonus damage.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("juggernaut", "Juggernaut", RuneRarity.EXOTIC, 5, RuneFamily.SUSTAIN, t -> "When low, become a walking fortress with resistance and poise.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("lasso", "Lasso", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Sprint attacks yank your target toward you and pin their movement.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SPRINT_ATTACK, 0.25));
		register(new RuneDefinition("manaburn", "Manaburn", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Critical strikes burn hunger and stamina from player targets.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("marksman", "Marksman", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Ranged precision scales with distance and marks prey.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("meteor", "Meteor", RuneRarity.LEGENDARY, 5, RuneFamily.BURST, t -> "Long-range hits call down a ghast fireball strike onto the target.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("necromancer", "Necromancer", RuneRarity.ASCENDED, 5, RuneFamily.SHADOW, t -> "Low health awakens a draining death aura around attackers.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("overcharge", "Overcharge", RuneRarity.ASCENDED, 5, RuneFamily.BURST, t -> "Overcharges your weapon for explosive shock hits.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("overload", "Overload", RuneRarity.ASCENDED, 5, RuneFamily.CONTROL, t -> "Criticals can overload enemy systems and briefly lock them down.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("phoenix", "Phoenix", RuneRarity.LEGENDARY, 5, RuneFamily.SUSTAIN, t -> "At low health, erupt in restorative flame and scorch nearby threats.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("reprise", "Reprise", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Critical ranged hits can reprise as a fast secondary impact.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("sacrifice", "Sacrifice", RuneRarity.ASCENDED, 5, RuneFamily.CURSED, t -> "Trade your own life to unleash devastating burst damage.", EnumSet.of(RuneTarget.MELEE), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("soul_reaper", "Soul Reaper", RuneRarity.LEGENDARY, 5, RuneFamily.SUSTAIN, t -> "Slaying blows reap souls to heal and fortify the bearer.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("sunpiercer", "Sunpiercer", RuneRarity.RARE, 5, RuneFamily.BURST, t -> "Daylight hits brand enemies and empower your next strike window.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_DAY, 0.25));
		register(new RuneDefinition("moonveil", "Moonveil", RuneRarity.RARE, 5, RuneFamily.SHADOW, t -> "Night attacks veil you and suppress enemy vision.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_NIGHT, 0.25));
		register(new RuneDefinition("monsoon_fang", "Monsoon Fang", RuneRarity.RARE, 5, RuneFamily.CONTROL, t -> "Rain-charged hits launch and chill targets.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.WEATHER_RAIN, 0.25));
		register(new RuneDefinition("clearcast", "Clearcast", RuneRarity.RARE, 5, RuneFamily.UTILITY, t -> "Clear-weather hits grant clarity and haste while exposing prey.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.WEATHER_CLEAR, 0.25));
		register(new RuneDefinition("zephyr_shot", "Zephyr Shot", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Ranged hits can spawn a wind charge projectile at the target.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("magma_comet", "Magma Comet", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Ranged hits can call a descending fireball impact.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("gravity_well", "Gravity Well", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Impacts suspend enemies with levitation then drag pace down.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("abyss_mark", "Abyss Mark", RuneRarity.RARE, 4, RuneFamily.SHADOW, t -> "Brands enemies with blindness and misfortune.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("plaguebloom", "Plaguebloom", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Spreads poison, hunger, and decay through repeated hits.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("static_bloom", "Static Bloom", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Ranged impacts overload senses with nausea and reveal effects.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("quakebrand", "Quakebrand", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Melee hits can cause a concussive local blast.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("mirage_step", "Mirage Step", RuneRarity.RARE, 4, RuneFamily.MOBILITY, t -> "Critical strikes phase you briefly from sight.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("vanguard_oath", "Vanguard Oath", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Sprint attacks trigger a brief frontline defensive surge.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SPRINT_ATTACK, 0.25));
		register(new RuneDefinition("martyr_brand", "Martyr Brand", RuneRarity.ASCENDED, 5, RuneFamily.CURSED, t -> "While burning, trade health for overwhelming hit power.", EnumSet.of(RuneTarget.MELEE), RuneCondition.PLAYER_ON_FIRE, 0.25));
		register(new RuneDefinition("gambler_flux", "Gambler Flux", RuneRarity.EXOTIC, 5, RuneFamily.UTILITY, t -> "Each proc rolls a random upside and downside in combat tempo.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("saturation_edge", "Saturation Edge", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "On hit, stabilize hunger and sustain your assault rhythm.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("jumpdrive", "Jumpdrive", RuneRarity.RARE, 4, RuneFamily.MOBILITY, t -> "Hits can overclock your leap and strike angle.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("conduit_lash", "Conduit Lash", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Hits can grant conduit adaptation in wet combat.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("dolphins_cut", "Dolphin's Cut", RuneRarity.RARE, 4, RuneFamily.MOBILITY, t -> "Hits can grant aquatic burst movement and water breathing.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("luckbreaker", "Luckbreaker", RuneRarity.EXOTIC, 5, RuneFamily.CURSED, t -> "Cripples enemy fortune while taxing your own vitality.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("iron_lung", "Iron Lung", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Combat procs harden endurance with breath and fire resistance.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("phantom_glass", "Phantom Glass", RuneRarity.RARE, 4, RuneFamily.SHADOW, t -> "Sneak attacks fracture enemy awareness and tracking.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_SNEAK_ATTACK, 0.25));
		register(new RuneDefinition("hexweaver", "Hexweaver", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Critical hits weave stacked debilitations into targets.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("leechflame", "Leechflame", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Hits on burning targets siphon life and intensify flames.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_ON_FIRE, 0.25));
		register(new RuneDefinition("skydrop", "Skydrop", RuneRarity.LEGENDARY, 5, RuneFamily.BURST, t -> "Critical ranged hits can drop a vertical fireball strike.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("gust_chain", "Gust Chain", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Ranged impacts can chain wind charge pulses through the target.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("null_field", "Null Field", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Disrupts enemy mobility systems and pearl usage windows.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("aurora", "Aurora", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Night procs blend recovery with enhanced awareness.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_NIGHT, 0.25));
		register(new RuneDefinition("sunstroke", "Sunstroke", RuneRarity.RARE, 4, RuneFamily.DOT, t -> "Day procs overheat enemies with fatigue and disorientation.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TIME_DAY, 0.25));
		register(new RuneDefinition("tidecaller", "Tidecaller", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Rain procs grant aquatic adaptation and enemy weakness.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.WEATHER_RAIN, 0.25));
		register(new RuneDefinition("apocalypse", "Apocalypse", RuneRarity.LEGENDARY, 5, RuneFamily.BURST, t -> "Kills can trigger a ruin nova that devastates nearby enemies.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("backstab", "Backstab", RuneRarity.RARE, 5, RuneFamily.BURST, t -> "Sneak hits from behind deal massive precision damage.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SNEAK_ATTACK, 0.25));
		register(new RuneDefinition("bait", "Bait", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Hits can mark prey and draw nearby hostiles toward them.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("banshee_cry", "Banshee Cry", RuneRarity.EXOTIC, 5, RuneFamily.SHADOW, t -> "Kills can release a terror shriek that blinds and weakens foes.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("barrage", "Barrage", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Ranged hits can burst into rapid follow-up impacts.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("blood_pact", "Blood Pact", RuneRarity.ASCENDED, 5, RuneFamily.CURSED, t -> "Trade your own health for brutal empowered strikes.", EnumSet.of(RuneTarget.MELEE), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("carnage", "Carnage", RuneRarity.ASCENDED, 5, RuneFamily.BURST, t -> "Kill chains erupt into splash damage and bloodlust tempo.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("celerity", "Celerity", RuneRarity.RARE, 4, RuneFamily.MOBILITY, t -> "Grants aggressive movement surges while fighting.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("chain_lightning", "Chain Lightning", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Critical ranged hits chain electric damage between targets.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("chameleon", "Chameleon", RuneRarity.EXOTIC, 5, RuneFamily.SHADOW, t -> "At low health, blend from sight and break enemy focus.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("chaos", "Chaos", RuneRarity.EXOTIC, 5, RuneFamily.UTILITY, t -> "Proc rolls unpredictable combat events for both sides.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("cleansing", "Cleansing", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Low health procs purge harmful effects and restore stability.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("cold_blood", "Cold Blood", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Critical strikes from a calm state hit harder and suppress targets.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("combo", "Combo", RuneRarity.RARE, 5, RuneFamily.BURST, t -> "Consecutive procs build combo stacks for escalating damage.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("contagion", "Contagion", RuneRarity.EXOTIC, 5, RuneFamily.DOT, t -> "Debuffs spread from your target to nearby enemies.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("cull", "Cull", RuneRarity.RARE, 4, RuneFamily.BURST, t -> "Low-health enemies are culled with heavy bonus damage.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_LOW_HEALTH, 0.25));
		register(new RuneDefinition("curse", "Curse", RuneRarity.RARE, 5, RuneFamily.SHADOW, t -> "Inflicts layered curses that cripple enemy combat capability.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("decay", "Decay", RuneRarity.RARE, 5, RuneFamily.DOT, t -> "Corrodes armor and inflicts persistent withering decay.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("deflect", "Deflect", RuneRarity.RARE, 4, RuneFamily.SUSTAIN, t -> "Successful blocks can violently reflect pressure back.", EnumSet.of(RuneTarget.SHIELD), RuneCondition.ON_DEFLECT, 0.25));
		register(new RuneDefinition("defiance", "Defiance", RuneRarity.EXOTIC, 5, RuneFamily.SUSTAIN, t -> "Low-health windows trigger stubborn defensive retaliation.", EnumSet.of(RuneTarget.ARMOR), RuneCondition.PLAYER_LOW_HEALTH, 0.25));
		register(new RuneDefinition("destruction", "Destruction", RuneRarity.ASCENDED, 5, RuneFamily.BURST, t -> "Sprint attacks can trigger concussive demolition bursts.", EnumSet.of(RuneTarget.MELEE), RuneCondition.ON_SPRINT_ATTACK, 0.25));
		register(new RuneDefinition("diffusion", "Diffusion", RuneRarity.RARE, 4, RuneFamily.CONTROL, t -> "Ranged impacts diffuse into nearby enemies.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("disarm", "Disarm", RuneRarity.EXOTIC, 5, RuneFamily.CONTROL, t -> "Hits can disorganize enemy hands and hotbar control.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("dread", "Dread", RuneRarity.ASCENDED, 5, RuneFamily.SHADOW, t -> "Critical strikes inflict fear, darkness, and combat collapse.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("ember", "Ember", RuneRarity.RARE, 4, RuneFamily.DOT, t -> "Burning targets ignite further and take escalating fire damage.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.TARGET_ON_FIRE, 0.25));
		register(new RuneDefinition("empower", "Empower", RuneRarity.RARE, 4, RuneFamily.UTILITY, t -> "Kills empower your next engagement with major tempo buffs.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ON_KILL, 0.25));
		register(new RuneDefinition("encore", "Encore", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Critical ranged hits can replay as a stronger echo impact.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ON_CRITICAL_HIT, 0.25));
		register(new RuneDefinition("erode", "Erode", RuneRarity.RARE, 5, RuneFamily.DOT, t -> "Strikes erode defenses and burden enemy action speed.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		register(new RuneDefinition("exorcism", "Exorcism", RuneRarity.RARE, 5, RuneFamily.UTILITY, t -> "Purges undead resilience and sears cursed entities.", EnumSet.of(RuneTarget.MELEE, RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
		// Last registration. register is private and only called from this method, so a new rune
		// has to be added here, before bootstrap returns.
		register(new RuneDefinition("explosive", "Explosive", RuneRarity.EXOTIC, 5, RuneFamily.BURST, t -> "Ranged hits can detonate in controlled micro-explosions.", EnumSet.of(RuneTarget.RANGED), RuneCondition.ALWAYS, 0.25));
	}

	/**
	 * Lowercasing with Locale.ROOT gives the same key whatever the JVM's default locale is; under
	 * a Turkish locale a plain toLowerCase() maps 'I' to a dotless i. byId normalises ids the same
	 * way, so the two must change together. put replaces any earlier definition with the same key
	 * and does not raise an error.
	 */
	private static void register(RuneDefinition rune) {
		RUNES.put(rune.id().toLowerCase(Locale.ROOT), rune);
	}

	/**
	 * Concatenates id and tier into plain text, e.g. id "swift" and tier 2 give "Effect for swift
	 * at tier 2". It reads nothing from the registry.
	 */
	private static String describe(String id, int tier) {
		return "Effect for " + id + " at tier " + tier;
	}

	/**
	 * Resolves the id through byId, so it inherits the case-insensitive lookup and its handling of
	 * null and blank ids. Any id that does not resolve returns the fixed text "Unknown rune."
	 * instead of throwing.
	 */
	public static String detailedDescription(String id, int tier) {
		Optional<RuneDefinition> runeOpt = byId(id);
		if (runeOpt.isEmpty()) {
			return "Unknown rune.";
		}
		RuneDefinition rune = runeOpt.get();

		// The suffix depends only on the condition: ALWAYS gives "(Passive)" and any other
		// condition gives "(Triggered)". Example: swift at tier 3 gives "Grants a passive speed
		// boost. (Passive)", and night at any tier ends in "(Triggered)".
		if (rune.condition() == RuneCondition.ALWAYS) {
			return rune.description().apply(tier) + " (Passive)";
		} else {
			return rune.description().apply(tier) + " (Triggered)";
		}
	}

	/**
	 * Returns empty for null or blank input without touching the map, and also for ids that are
	 * not registered. Otherwise the lowercased id must equal a key written by register. Example:
	 * "Swift" and "SWIFT" both resolve to the swift definition.
	 */
	public static Optional<RuneDefinition> byId(String id) {
		if (id == null || id.isBlank()) {
			return Optional.empty();
		}
		return Optional.ofNullable(RUNES.get(id.toLowerCase(Locale.ROOT)));
	}

	/**
	 * Copies the values into a new ArrayList in registration order, so callers can sort it or
	 * remove from it without changing the registry. The definitions inside are the same objects
	 * the map holds.
	 */
	public static List<RuneDefinition> all() {
		return new ArrayList<>(RUNES.values());
	}

	/**
	 * A linear scan in registration order. It compares rarity with ==, which is correct for enum
	 * constants. A null rarity returns an immutable empty list. A non-null rarity returns a new
	 * mutable list, which is empty if no rune has that rarity.
	 */
	public static List<RuneDefinition> byRarity(RuneRarity rarity) {
		if (rarity == null) {
			return Collections.emptyList();
		}
		List<RuneDefinition> out = new ArrayList<>();
		for (RuneDefinition rune : RUNES.values()) {
			if (rune.rarity() == rarity) {
				out.add(rune);
			}
		}
		return out;
	}

	/**
	 * Narrows the pool to one rarity, and widens it to the whole registry when none match or
	 * rarity is null. So weightedPick only reaches its empty-input branch when the registry itself
	 * is empty, and in that case it throws. Example: a rarity with no registered runes draws from
	 * all runes with the usual weights.
	 */
	public static RuneDefinition random(Random random, RuneRarity rarity) {
		List<RuneDefinition> pool = byRarity(rarity);
		if (pool.isEmpty()) {
			pool = all();
		}
		return weightedPick(random, pool);
	}

	/**
	 * Same pool rules as the java.util.Random overload, but the draw comes from class_5819. Change
	 * both overloads together if the pool rules change.
	 */
	public static RuneDefinition random(class_5819 random, RuneRarity rarity) {
		List<RuneDefinition> pool = byRarity(rarity);
		if (pool.isEmpty()) {
			pool = all();
		}
		return weightedPick(random, pool);
	}

	/**
	 * Roulette-wheel selection. It sums each candidate's weight, draws a roll in [0, totalWeight),
	 * then walks the list adding weights to a cursor and returns the first rune whose running
	 * total reaches the roll. Null or empty candidates fall back to a uniform pick over the whole
	 * registry, ignoring weights, and throw IllegalStateException when the registry is empty as
	 * well.
	 */
	public static RuneDefinition weightedPick(Random random, List<RuneDefinition> candidates) {
		if (candidates == null || candidates.isEmpty()) {
			List<RuneDefinition> fallback = all();
			if (fallback.isEmpty()) {
				throw new IllegalStateException("Rune registry is empty.");
			}
			return fallback.get(random.nextInt(fallback.size()));
		}
		double totalWeight = 0.0;
		// selectionWeight gives a null element weight 1.0, so a null inside a non-empty candidate
		// list counts toward the total and can be returned as the pick.
		for (RuneDefinition rune : candidates) {
			totalWeight += selectionWeight(rune);
		}
		if (totalWeight <= 0.0) {
			return candidates.get(random.nextInt(candidates.size()));
		}
		// Worked example: candidates A, retaliation_core and B weigh 1.0, 0.03 and 1.0, for a
		// total of 2.03. A roll of 1.01 passes A (cursor 1.0) and stops at retaliation_core
		// (cursor 1.03), while a roll of 1.5 lands on B. Only rolls in (1.0, 1.03] select the
		// low-weight rune, and because the test is <=, a roll of exactly 1.0 picks A.
		double roll = random.nextDouble() * totalWeight;
		double cursor = 0.0;
		// The cursor adds the same weights in the same order as the totalling loop, so its final
		// value equals totalWeight and a roll below that total is caught inside the loop.
		for (RuneDefinition rune : candidates) {
			cursor += selectionWeight(rune);
			if (roll <= cursor) {
				return rune;
			}
		}
		// The method needs a return after the loop. Returning the last candidate means any roll
		// the comparisons do not catch still yields a rune.
		return candidates.get(candidates.size() - 1);
	}

	/**
	 * Mirrors the java.util.Random overload step for step. method_43048 takes the bound where
	 * nextInt does, and method_43058 supplies the roll where nextDouble does, so the same roll
	 * value selects the same rune in both.
	 */
	public static RuneDefinition weightedPick(class_5819 random, List<RuneDefinition> candidates) {
		if (candidates == null || candidates.isEmpty()) {
			List<RuneDefinition> fallback = all();
			if (fallback.isEmpty()) {
				throw new IllegalStateException("Rune registry is empty.");
			}
			return fallback.get(random.method_43048(fallback.size()));
		}
		double totalWeight = 0.0;
		for (RuneDefinition rune : candidates) {
			totalWeight += selectionWeight(rune);
		}
		if (totalWeight <= 0.0) {
			return candidates.get(random.method_43048(candidates.size()));
		}
		double roll = random.method_43058() * totalWeight;
		double cursor = 0.0;
		for (RuneDefinition rune : candidates) {
			cursor += selectionWeight(rune);
			if (roll <= cursor) {
				return rune;
			}
		}
		return candidates.get(candidates.size() - 1);
	}

	/**
	 * Gets the activation chance percentage for a rune at a given tier.
	 * Base: 10% at tier 1, +5% per tier, max 75%
	 * 
	 * @param runeId The rune identifier
	 * @param tier The rune tier
	 * @return Activation chance percentage (0-100)
	 */
	public static double activationChancePercent(String runeId, int tier) {
		// Any tier below 1, including 0 and negative values, counts as tier 1. The runeId argument
		// is not used in the result, so every rune follows the same curve.
		int safeTier = Math.max(1, tier);
		// Example: tier 1 gives 10.0, tier 4 gives 25.0 and tier 14 gives exactly 75.0; tier 20
		// would give 105.0 and is capped to 75.0. The multiplication by 5.0 happens in double, so
		// even very large tiers cannot wrap to a negative value before the cap.
		return Math.min(75.0, 10.0 + (safeTier - 1) * 5.0);
	}

	/**
	 * Equality with ULTRA_RARE_RUNE_ID that ignores case and accepts null. For example
	 * "Retaliation_Core" counts as a match, while null and an empty string do not.
	 */
	public static boolean isUltraRare(String runeId) {
		return runeId != null && runeId.equalsIgnoreCase(ULTRA_RARE_RUNE_ID);
	}

	/**
	 * The per-candidate weight used by both weightedPick overloads. The ultra-rare id gets
	 * ULTRA_RARE_WEIGHT, and everything else, a null entry included, gets 1.0. Rarity tiers
	 * therefore do not change pick odds inside a pool; only the id test does.
	 */
	private static double selectionWeight(RuneDefinition rune) {
		if (rune == null) {
			return 1.0;
		}
		return isUltraRare(rune.id()) ? ULTRA_RARE_WEIGHT : 1.0;
	}
}
