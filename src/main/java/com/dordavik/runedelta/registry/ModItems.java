/*
 * Builds the mod's seven items and its creative tab as static fields, and registerAll puts them
 * into the game registries under the runedelta namespace. Each item gets its registry key from
 * settings before it is constructed, so the id given to settings must match the id later given to
 * register. The tab's icon and entries come from lambdas, so RuneRegistry and RuneData are only
 * read when those lambdas run, not when this class loads.
 */
package com.dordavik.runedelta.registry;

import com.dordavik.runedelta.item.RuneBookItem;
import com.dordavik.runedelta.item.UtilityItem;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_124;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

public final class ModItems {
	/**
	 * Max stack size 1, so each book stack holds exactly one book and its own rune data.
	 */
	public static final class_1792 RUNE_BOOK = new RuneBookItem(settings("rune_book").method_7889(1));
	public static final class_1792 RUNE_FRAGMENT = new UtilityItem(settings("rune_fragment"), List.of("Created by grinding rune books.", "Use 9 with infusion to roll a rune."), class_124.field_1068);
	public static final class_1792 RUNE_EXTRACTOR = new UtilityItem(settings("rune_extractor").method_7889(1), List.of("Use with runed item to extract/downgrade.", "Tier 1 runes are destroyed."), class_124.field_1075);
	public static final class_1792 ECHO_RELIC = new UtilityItem(settings("echo_relic").method_7889(16), List.of("Consume during combine for duplicate chance."), class_124.field_1076);
	public static final class_1792 DRAGON_GLYPH = new UtilityItem(settings("dragon_glyph").method_7889(16), List.of("Use during infusion for Ascended+ outcomes."), class_124.field_1065);
	public static final class_1792 VOID_INK = new UtilityItem(settings("void_ink").method_7889(16), List.of("Adds random rune-book modifier in anvil."), class_124.field_1064);
	public static final class_1792 RUNE_CYPHER = new UtilityItem(settings("rune_cypher").method_7889(16), List.of("Single-use key for top-tier rune unlocks.", "Consumed when unlocking max-tier Ascended+ runes."), class_124.field_1076);

	/**
	 * The icon is the first registered rune at requested tier 5, so RuneRegistry.all() must be
	 * non-empty or get(0) throws; createRuneBook clamps the tier, e.g. a maxTier 3 rune gives a
	 * tier 3 icon.
	 */
	public static final class_1761 RUNEDELTA_GROUP = FabricItemGroup.builder()
		.method_47320(() -> RuneData.createRuneBook(RuneRegistry.all().get(0), 5, null))
		.method_47321(class_2561.method_43471("itemGroup.runedelta.main"))
		.method_47317((context, entries) -> {
			entries.method_45421(RUNE_FRAGMENT);
			entries.method_45421(RUNE_EXTRACTOR);
			entries.method_45421(ECHO_RELIC);
			entries.method_45421(DRAGON_GLYPH);
			entries.method_45421(VOID_INK);
			entries.method_45421(RUNE_CYPHER);
			// Lists one book per registered rune after the six utility items, each at requested
			// tier 5 with no modifier, so a rune with maxTier 2 appears as a tier 2 book.
			for (RuneDefinition rune : RuneRegistry.all()) {
				class_1799 book = RuneData.createRuneBook(rune, 5, null);
				// This replaces the "Unknown Rune [rarity]" name set by createRuneBook, and later
				// readRuneBookId calls keep it.
				book.method_57379(class_9334.field_49631, class_2561.method_43470(rune.name() + " [" + rune.rarity().display() + "]").method_27692(rune.rarity().color()));
				entries.method_45420(book);
			}
		})
		.method_47324();

	private ModItems() {
	}

	public static void registerAll() {
		register("rune_book", RUNE_BOOK);
		register("rune_fragment", RUNE_FRAGMENT);
		register("rune_extractor", RUNE_EXTRACTOR);
		register("echo_relic", ECHO_RELIC);
		register("dragon_glyph", DRAGON_GLYPH);
		register("void_ink", VOID_INK);
		register("rune_cypher", RUNE_CYPHER);
		// The tab goes in after the items; its entry lambda refers to the item fields, which
		// already exist because they are built when the class loads.
		class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("runedelta", "main"), RUNEDELTA_GROUP);
	}

	/**
	 * The id here must be the same string passed to settings for this item, since the key stored
	 * in its settings was built from that id.
	 */
	private static void register(String id, class_1792 item) {
		class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("runedelta", id), item);
	}

	/**
	 * Returns settings that already carry the runedelta:id item key; callers chain further
	 * settings, such as max stack size, onto the result.
	 */
	private static class_1792.class_1793 settings(String id) {
		class_2960 identifier = class_2960.method_60655("runedelta", id);
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, identifier);
		return new class_1792.class_1793().method_63686(key);
	}
}
