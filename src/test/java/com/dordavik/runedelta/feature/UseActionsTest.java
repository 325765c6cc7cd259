/*
 * Covers using items, alone or on blocks: applying a main-hand rune book to the off-hand item
 * while sneaking, and each reason that use is refused. It also covers infusing rune fragments at
 * an enchanting table, Void Ink writing a modifier, two books combined at an anvil and books
 * salvaged at a grindstone. Each test sets up hands and inventory through host commands or direct
 * setters, then issues use or use-on. It checks the reported text and the resulting items, levels
 * and inventory slots.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UseActionsTest {
    @TempDir
    Path run;

    @Test
    void sneakUseAppliesTheMainHandBookToTheOffHandItem() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // After use and use-on anvil without sneaking, the main hand still holds the swift
            // tier 2 book.
            t.run("op on", "/runedelta giverune swift 2", "give iron_boots", "hand main runedelta:rune_book", "use", "use-on anvil");
            assertTrue(RuneData.isRuneBook(player.method_6047()));
            t.run("hand off iron_boots", "sneak on");
            // The client's callback answers SUCCESS, so the press ends there, and leaves the work to the server.
            assertEquals(class_1269.field_5812, UseItemCallback.EVENT.invoker().interact(t.host.client.field_1724, t.host.client.field_1687, class_1268.field_5808));
            // The client callback alone changes nothing: the book is still held and the off-hand
            // boots carry no rune.
            assertTrue(RuneData.isRuneBook(player.method_6047()) && RuneData.readAppliedRunes(player.method_6079()).isEmpty());
            // The server-side use applies the rune, empties the main hand and leaves the boots
            // with swift at 2.
            assertTrue(t.run("use").contains("Applied: Rune > Swift T2 [Basic]"));
            assertTrue(player.method_6047().method_7960());
            assertEquals(Map.of("swift", 2), RuneData.readAppliedRunes(player.method_6079()));
        }
    }

    @Test
    void eachRefusalKeepsTheBook() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5660(true);
            class_1799 full = new class_1799(class_1802.field_8660);
            // Five runes other than swift, each at 1, fill one field_8660 item up to the limit of
            // 5 named in its refusal text.
            RuneRegistry.all().stream().filter(rune -> rune.canApply(full) && !rune.id().equals("swift")).limit(5)
                    .forEach(rune -> RuneData.applyRune(full, rune, 1, null, 5));
            // Each off-hand item is paired with the text its refusal must show; a fresh swift book
            // goes into the main hand each round and must still be a book afterwards.
            for (Map.Entry<class_1799, String> refusal : List.of(
                    Map.entry(TestHost.runed(class_1802.field_8660, "swift", 3), "already has this rune"),
                    Map.entry(new class_1799(class_1802.field_8371), "cannot go on that item"),
                    Map.entry(class_1799.field_8037, "Hold a valid rune book"),
                    Map.entry(full, "already holds 5 runes"))) {
                player.method_6122(class_1268.field_5808, RuneData.createRuneBook(RuneRegistry.byId("swift").orElseThrow(), 2, null));
                player.method_6122(class_1268.field_5810, refusal.getKey());
                assertTrue(t.run("use").contains(refusal.getValue()), refusal.getValue());
                assertTrue(RuneData.isRuneBook(player.method_6047()));
            }
        }
    }

    @Test
    void infusionPaysTheHighestAffordableLevelForNineFragments() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // With 10 fragments and 75 levels, infusion takes the 60-level tier and 9 fragments,
            // leaving 15 levels and 1 fragment, and puts a tier 1 book in slot 2; the second try
            // is refused for lack of fragments.
            t.run("give runedelta:rune_fragment 10", "hand main runedelta:rune_fragment", "sneak on", "xp 75");
            assertTrue(t.run("use-on enchanting_table").contains("Infusion (60 levels) yields Unknown Rune ["));
            assertEquals(15, player.field_7520);
            assertEquals(1, player.method_6047().method_7947());
            assertEquals(1, RuneData.readRuneBookTier(player.method_31548().method_5438(2)));
            assertTrue(t.run("use-on enchanting_table").contains("Infusion needs 9 Rune Fragments."));
        }
    }

    @Test
    void infusionRefusesTooFewLevelsAndAGlyphMakesItAscendedOrBetterForFreeInCreative() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            t.run("give runedelta:rune_fragment 28", "hand main runedelta:rune_fragment", "sneak on", "xp 29");
            // 29 levels are below the 30 minimum; after xp 60 and infuselevel 90 the requirement
            // is 90, and neither refusal spends fragments, so 28 remain.
            assertTrue(t.run("use-on enchanting_table").contains("Need 30 levels to infuse."));
            assertTrue(t.run("xp 60", "/runedelta infuselevel 90", "use-on enchanting_table").contains("Need 90 levels to infuse."));
            assertEquals(28, player.method_6047().method_7947());
            // field_7477 is set to true for the creative case, and with DRAGON_GLYPH in the off
            // hand each of three infusions yields Ascended or Legendary; slot 2 is cleared each
            // round so the next result lands there.
            player.method_31549().field_7477 = true;
            player.method_6122(class_1268.field_5810, new class_1799(ModItems.DRAGON_GLYPH));
            for (int i = 0; i < 3; i++) {
                t.run("use-on enchanting_table");
                RuneRarity rarity = RuneData.readRuneBookId(player.method_31548().method_5438(2)).flatMap(RuneRegistry::byId).orElseThrow().rarity();
                assertTrue(rarity == RuneRarity.ASCENDED || rarity == RuneRarity.LEGENDARY, rarity.name());
                player.method_31548().method_5447(2, class_1799.field_8037);
            }
            // Creative spends nothing: the levels, the fragments and the glyph stay.
            assertEquals(60, player.field_7520);
            assertEquals(28, player.method_6047().method_7947());
            assertTrue(player.method_6079().method_31574(ModItems.DRAGON_GLYPH));
        }
    }

    @Test
    void voidInkWritesAModifierTheTooltipShows() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            t.run("op on", "/runedelta giverune swift 2", "give runedelta:void_ink 2", "hand main runedelta:rune_book", "hand off runedelta:void_ink");
            // Writing the modifier spends one of the two Void Ink; the tooltip for slot field_7545
            // shows a Modifier line, and the book keeps tier 2.
            assertTrue(t.run("sneak on", "use-on anvil").contains("Void Ink wrote the modifier "));
            assertEquals(1, player.method_6079().method_7947());
            assertTrue(t.run("tooltip " + player.method_31548().field_7545).contains("\n  Modifier: "));
            assertEquals(2, RuneData.readRuneBookTier(player.method_6047()));
        }
    }

    @Test
    void anvilCombinesTwoBooksThroughTheCombineCommand() {
        try (TestHost t = new TestHost(run)) {
            // Two swift tier 2 books, one in each hand, combine at a chipped anvil with 20 levels
            // into Swift T3.
            t.run("op on", "/runedelta giverune swift 2", "/runedelta giverune swift 2", "hand main runedelta:rune_book", "hand off runedelta:rune_book");
            assertTrue(t.run("sneak on", "xp 20", "use-on chipped_anvil").contains("Combined into Swift T3"));
        }
    }

    @Test
    void grindstoneSalvageRisesWithTierAndRarityBelowNine() {
        try (TestHost t = new TestHost(run)) {
            t.run("op on", "/runedelta giverune swift 2", "hand main runedelta:rune_book", "sneak on");
            // A swift tier 2 book salvages into 2 fragments, now the 2 items in the main hand;
            // annihilation at tier 5 gives 8.
            assertTrue(t.run("use-on grindstone").contains("Salvaged into 2 Rune Fragments."));
            assertEquals(2, t.host.player.method_6047().method_7947());
            assertTrue(t.run("/runedelta giverune annihilation 5", "hand main runedelta:rune_book", "use-on grindstone").contains("Salvaged into 8 Rune Fragments."));
        }
    }
}
