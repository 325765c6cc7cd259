/*
 * Reads and writes all rune state kept in a stack's data under the "runedelta" compound. Rune
 * books store book_id, book_tier, book_mod and book_state; items carrying runes store "runes"
 * (rune id to tier) plus per-rune entries in "mods" and "states". Each write reads the stack's
 * compound, edits the root, puts the root back under ROOT and writes the whole compound;
 * writeCustomData removes the component when the result is empty. applyRune, downgradeAllRunes and
 * clearRunes also change a damageable item's max damage, which updateDurability derives from the
 * registry's durability bonuses.
 */
package com.dordavik.runedelta.rune;

import com.dordavik.runedelta.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5819;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class RuneData {
	private static final String ROOT = "runedelta";
	private static final String RUNES = "runes";
	private static final String MODIFIERS = "mods";
	private static final String STATES = "states";

	private static final String BOOK_ID = "book_id";
	private static final String BOOK_TIER = "book_tier";
	private static final String BOOK_MOD = "book_mod";
	private static final String BOOK_STATE = "book_state";
	private static final String WORLD_VISUALIZED = "world_visualized";

	private RuneData() {
	}

	public static class_1799 createRuneBook(RuneDefinition rune, int tier, String modifierId) {
		return createRuneBook(rune, tier, modifierId, RuneState.NORMAL);
	}

	public static class_1799 createRuneBook(RuneDefinition rune, int tier, String modifierId, RuneState state) {
		class_1799 stack = new class_1799(ModItems.RUNE_BOOK);
		// Tier is clamped to 1..maxTier, e.g. tier 5 on a maxTier 3 rune stores 3, and tier 0
		// stores 1.
		int clampedTier = Math.max(1, Math.min(tier, rune.maxTier()));
		RuneState safeState = state == null ? RuneState.NORMAL : state;
		class_2487 data = readCustomData(stack);
		class_2487 root = data.method_68568(ROOT);
		root.method_10582(BOOK_ID, rune.id());
		root.method_10569(BOOK_TIER, clampedTier);
		root.method_10582(BOOK_STATE, safeState.id());
		// A null or blank modifier leaves book_mod out, so readRuneBookModifier later returns
		// null.
		if (modifierId != null && !modifierId.isBlank()) {
			root.method_10582(BOOK_MOD, modifierId.toLowerCase(Locale.ROOT));
		}
		data.method_10566(ROOT, root);
		writeCustomData(stack, data);
		// The name gives the rarity but not the rune's name; ModItems replaces it for the creative
		// tab.
		stack.method_57379(class_9334.field_49631, class_2561.method_43470("Unknown Rune [" + rune.rarity().display() + "]")
			.method_27692(rune.rarity().color()));
		return stack;
	}

	public static class_1799 createSpawnedRuneBook(RuneDefinition rune, int tier, String modifierId, class_5819 random) {
		return createRuneBook(rune, tier, modifierId, RuneState.rollSpawnState(random));
	}

	public static boolean isRuneBook(class_1799 stack) {
		// Needs both the RUNE_BOOK item and a non-blank book_id, and because it calls
		// readRuneBookId it can also set the book's name.
		return stack != null && !stack.method_7960() && stack.method_7909() == ModItems.RUNE_BOOK && readRuneBookId(stack).isPresent();
	}

	public static Optional<String> readRuneBookId(class_1799 stack) {
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(BOOK_ID)) {
			return Optional.empty();
		}
		String id = root.method_68564(BOOK_ID, "");
		if (id.isBlank()) {
			return Optional.empty();
		}
		// Reading the id has a side effect. If the rune is registered and the stack has no custom
		// name yet, it is named "Unknown Rune [rarity]"; a name already there is kept.
		sanitizeRuneBookName(stack, id);
		return Optional.of(id);
	}

	public static int readRuneBookTier(class_1799 stack) {
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(BOOK_TIER)) {
			return 1;
		}
		// A missing or non-positive tier reads as 1, so a stored 0 or -2 comes back as 1; no upper
		// clamp is applied here.
		return Math.max(1, root.method_68083(BOOK_TIER, 1));
	}

	public static String readRuneBookModifier(class_1799 stack) {
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(BOOK_MOD)) {
			return null;
		}
		String value = root.method_68564(BOOK_MOD, "");
		// Lowercased on read, so a mixed-case stored value still matches the lowercase ids that
		// RuneBookModifier uses.
		return value.isBlank() ? null : value.toLowerCase(Locale.ROOT);
	}

	public static RuneState readRuneBookState(class_1799 stack) {
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(BOOK_STATE)) {
			// A stack without the root or without book_state reads as NORMAL.
			return RuneState.NORMAL;
		}
		return RuneState.byId(root.method_68564(BOOK_STATE, "normal"));
	}

	public static LinkedHashMap<String, Integer> readAppliedRunes(class_1799 stack) {
		LinkedHashMap<String, Integer> result = new LinkedHashMap<>();
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(RUNES)) {
			return result;
		}

		class_2487 runes = root.method_68568(RUNES);
		// Keys are lowercased and tiers below 1 become 1; keys differing only in case collapse
		// into one entry, and whichever comes later in iteration sets its tier.
		for (String key : runes.method_10541()) {
			int tier = Math.max(1, runes.method_68083(key, 1));
			result.put(key.toLowerCase(Locale.ROOT), tier);
		}
		return result;
	}

	public static String readAppliedModifier(class_1799 stack, String runeId) {
		// A null or blank id, a missing root, a missing mods compound, a missing entry or a blank
		// stored value all give null.
		if (runeId == null || runeId.isBlank()) {
			return null;
		}
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(MODIFIERS)) {
			return null;
		}
		class_2487 mods = root.method_68568(MODIFIERS);
		if (!mods.method_10545(runeId.toLowerCase(Locale.ROOT))) {
			return null;
		}
		String mod = mods.method_68564(runeId.toLowerCase(Locale.ROOT), "");
		return mod.isBlank() ? null : mod;
	}

	public static RuneState readAppliedState(class_1799 stack, String runeId) {
		// Each missing piece gives NORMAL, so a rune applied without a recorded state reads as
		// normal.
		if (runeId == null || runeId.isBlank()) {
			return RuneState.NORMAL;
		}
		class_2487 root = readRootCompound(stack);
		if (root == null || !root.method_10545(STATES)) {
			return RuneState.NORMAL;
		}
		class_2487 states = root.method_68568(STATES);
		if (!states.method_10545(runeId.toLowerCase(Locale.ROOT))) {
			return RuneState.NORMAL;
		}
		return RuneState.byId(states.method_68564(runeId.toLowerCase(Locale.ROOT), "normal"));
	}

	public static ApplyStatus applyRune(class_1799 target, RuneDefinition rune, int requestedTier, String modifierId, int maxPerItem) {
		return applyRune(target, rune, requestedTier, modifierId, RuneState.NORMAL, maxPerItem);
	}

	public static ApplyStatus applyRune(class_1799 target, RuneDefinition rune, int requestedTier, String modifierId, RuneState state, int maxPerItem) {
		// Checks run in order: bad input, compatibility, upgrade of an existing rune, then the
		// per-item limit, so an upgrade never returns LIMIT_REACHED.
		if (target == null || target.method_7960() || rune == null) {
			return ApplyStatus.INVALID;
		}
		if (!rune.canApply(target)) {
			return ApplyStatus.NOT_COMPATIBLE;
		}

		RuneState safeState = state == null ? RuneState.NORMAL : state;
		// The requested tier is clamped the same way as book tiers, e.g. 7 on a maxTier 4 rune
		// becomes 4.
		int clampedTier = Math.max(1, Math.min(rune.maxTier(), requestedTier));
		LinkedHashMap<String, Integer> map = readAppliedRunes(target);
		// Stored keys come back lowercased, so this finds an existing rune only when rune.id() is
		// lowercase.
		Integer existing = map.get(rune.id());
		if (existing != null) {
			// An equal or lower tier changes nothing: T2 over T3, or T3 over T3, returns
			// ALREADY_PRESENT and leaves the stack untouched.
			if (existing >= clampedTier) {
				return ApplyStatus.ALREADY_PRESENT;
			}
			map.put(rune.id(), clampedTier);
			writeRunes(target, map, rune.id(), modifierId, safeState);
			updateDurability(target);
			return ApplyStatus.UPGRADED;
		}

		// A maxPerItem below 1 counts as 1; with a limit of 3 and three runes present, a fourth
		// new rune is refused.
		if (map.size() >= Math.max(1, maxPerItem)) {
			return ApplyStatus.LIMIT_REACHED;
		}

		map.put(rune.id(), clampedTier);
		writeRunes(target, map, rune.id(), modifierId, safeState);
		updateDurability(target);
		return ApplyStatus.APPLIED;
	}

	public static int totalTier(class_1799 target) {
		// Sums the tiers of all applied runes, e.g. T2 and T3 give 5, and a stack without runes
		// gives 0.
		int total = 0;
		for (int tier : readAppliedRunes(target).values()) {
			total += tier;
		}
		return total;
	}

	public static boolean hasRunes(class_1799 target) {
		return target != null && !target.method_7960() && !readAppliedRunes(target).isEmpty();
	}

	public static LinkedHashMap<String, Integer> downgradeAllRunes(class_1799 target) {
		// Maps each rune above tier 1 to its tier minus one, then clears every rune, so tier 1
		// runes are lost; e.g. {a:3, b:1} returns {a:2} and leaves the item without runes, and no
		// modifiers or states are returned.
		LinkedHashMap<String, Integer> returnedBooks = new LinkedHashMap<>();
		LinkedHashMap<String, Integer> existing = readAppliedRunes(target);
		if (existing.isEmpty()) {
			return returnedBooks;
		}
		for (Map.Entry<String, Integer> entry : existing.entrySet()) {
			int tier = entry.getValue();
			if (tier > 1) {
				returnedBooks.put(entry.getKey(), tier - 1);
			}
		}
		clearRunes(target);
		return returnedBooks;
	}

	/**
	 * Only the rune, modifier and state keys are removed; book fields and world_visualized stay.
	 * Damageable items get their item's default max damage back in place of the one
	 * updateDurability sets.
	 */
	public static void clearRunes(class_1799 target) {
		class_2487 data = readCustomData(target);
		// With no root nothing is written, so max damage is left as it is.
		if (!data.method_10545(ROOT)) {
			return;
		}
		class_2487 root = data.method_68568(ROOT);
		root.method_10551(RUNES);
		root.method_10551(MODIFIERS);
		root.method_10551(STATES);
		data.method_10566(ROOT, root);
		writeCustomData(target, data);
		if (target.method_7963()) {
			target.method_57379(class_9334.field_50072, target.method_7909().method_57347().method_58695(class_9334.field_50072, 0));
		}
	}

	public static boolean isWorldVisualized(class_1799 stack) {
		// False when the stack is empty or the root or flag is missing.
		class_2487 root = readRootCompound(stack);
		return root != null && root.method_68566(WORLD_VISUALIZED, false);
	}

	public static void markWorldVisualized(class_1799 stack) {
		class_2487 data = readCustomData(stack);
		// Creates the runedelta root if it is absent, so any stack can be flagged.
		class_2487 root = data.method_68568(ROOT);
		root.method_10556(WORLD_VISUALIZED, true);
		data.method_10566(ROOT, root);
		writeCustomData(stack, data);
	}

	/**
	 * The whole "runes" compound is rebuilt from the map, but only the entry for
	 * runeId is touched in "mods" and "states".
	 */
	private static void writeRunes(class_1799 target, LinkedHashMap<String, Integer> runes, String runeId, String modifierId, RuneState state) {
		class_2487 data = readCustomData(target);
		class_2487 root = data.method_68568(ROOT);

		// Built fresh from the map, so a rune missing from the map is dropped from the stored
		// runes.
		class_2487 runeNbt = new class_2487();
		for (Map.Entry<String, Integer> entry : runes.entrySet()) {
			runeNbt.method_10569(entry.getKey(), entry.getValue());
		}
		root.method_10566(RUNES, runeNbt);

		// Only a non-blank modifier is written, so an upgrade without one keeps the rune's earlier
		// modifier.
		if (modifierId != null && !modifierId.isBlank() && runeId != null) {
			class_2487 mods = root.method_68568(MODIFIERS);
			mods.method_10582(runeId, modifierId.toLowerCase(Locale.ROOT));
			root.method_10566(MODIFIERS, mods);
		}
		// The state is written whenever one is given, so an upgrade always replaces the rune's
		// previous state.
		if (runeId != null && state != null) {
			class_2487 states = root.method_68568(STATES);
			states.method_10582(runeId.toLowerCase(Locale.ROOT), state.id());
			root.method_10566(STATES, states);
		}

		data.method_10566(ROOT, root);
		writeCustomData(target, data);
	}

	private static class_2487 readRootCompound(class_1799 stack) {
		// Returns null for empty stacks or stacks without the root, and each read method turns
		// that null into its default value.
		if (stack == null || stack.method_7960()) {
			return null;
		}
		class_2487 data = readCustomData(stack);
		if (!data.method_10545(ROOT)) {
			return null;
		}
		return data.method_68568(ROOT);
	}

	private static class_2487 readCustomData(class_1799 stack) {
		// Empty stacks yield a new empty compound; otherwise the stored component, or the empty
		// default component when none is set, is turned into a compound.
		if (stack == null || stack.method_7960()) {
			return new class_2487();
		}
		class_9279 component = stack.method_58695(class_9334.field_49628, class_9279.field_49302);
		return component.method_57461();
	}

	private static void writeCustomData(class_1799 stack, class_2487 nbt) {
		// An empty or null compound removes the component instead of storing an empty one.
		if (nbt == null || nbt.method_33133()) {
			stack.method_57381(class_9334.field_49628);
			return;
		}
		stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
	}

	public static class_2561 formatRuneLine(RuneDefinition rune, int tier, String modifier) {
		// Builds e.g. "Rune > Name T2 [Rare] (Burst) text {keen}" with each part in its own color;
		// the tier number is shown as passed while describeTier clamps the description, and the
		// modifier part is only added when it is non-blank.
		class_5250 text = class_2561.method_43470("Rune > ")
			.method_27692(class_124.field_1064)
			.method_10852(class_2561.method_43470(rune.name()).method_27692(class_124.field_1076))
			.method_10852(class_2561.method_43470(" T" + tier + " [" + rune.rarity().display() + "]").method_27692(class_124.field_1080))
			.method_10852(class_2561.method_43470(" (" + rune.family().display() + ") ").method_27692(class_124.field_1063))
			.method_10852(class_2561.method_43470(rune.describeTier(tier)).method_27692(class_124.field_1078));

		if (modifier != null && !modifier.isBlank()) {
			text = text.method_10852(class_2561.method_43470(" {" + modifier + "}").method_27692(class_124.field_1075));
		}
		return text;
	}

	// Scales the item's base max damage by the summed durability bonus of its applied runes.
	private static void updateDurability(class_1799 stack) {
		if (!stack.method_7963()) {
			return;
		}
		
		// The base comes from the item's default components rather than the stack, so repeated
		// calls never stack the bonus on an already raised value.
		int baseMaxDamage = stack.method_7909().method_57347().method_58695(class_9334.field_50072, 0);
		// Items without a positive default max damage are left unchanged.
		if (baseMaxDamage <= 0) {
			return;
		}
		
		double totalBonus = 0.0D;
		LinkedHashMap<String, Integer> runes = readAppliedRunes(stack);
		// Bonuses add once per rune whatever its tier, and ids missing from the registry add
		// nothing; e.g. a base of 250 with two runes at 0.25 gives 250 * 1.5 = 375.
		for (String runeId : runes.keySet()) {
			Optional<RuneDefinition> def = RuneRegistry.byId(runeId);
			if (def.isPresent()) {
				totalBonus += def.get().durabilityBonus();
			}
		}
		
		if (totalBonus > 0.0D) {
			// The cast truncates, so a base of 131 with a 0.25 bonus gives 163 from 163.75.
			int newMax = (int) (baseMaxDamage * (1.0D + totalBonus));
			stack.method_57379(class_9334.field_50072, newMax);
		} else {
			// With no bonus the max damage is reset to the base, undoing any earlier scaling.
			stack.method_57379(class_9334.field_50072, baseMaxDamage);
		}
	}

	private static void sanitizeRuneBookName(class_1799 stack, String runeId) {
		// Returns early when a name is already set, so the creative-tab name and any renamed book
		// are kept; ids missing from the registry also leave the stack unnamed.
		if (stack == null || stack.method_7960() || runeId == null || runeId.isBlank()
			|| stack.method_58694(class_9334.field_49631) != null) {
			return;
		}
		RuneDefinition rune = RuneRegistry.byId(runeId).orElse(null);
		if (rune == null) {
			return;
		}
		stack.method_57379(class_9334.field_49631, class_2561.method_43470("Unknown Rune [" + rune.rarity().display() + "]")
			.method_27692(rune.rarity().color()));
	}

	/**
	 * Outcomes of applyRune; only APPLIED and UPGRADED change the stack.
	 */
	public enum ApplyStatus {
		APPLIED,
		UPGRADED,
		ALREADY_PRESENT,
		LIMIT_REACHED,
		NOT_COMPATIBLE,
		INVALID
	}
}
