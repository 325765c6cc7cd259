/*
 * Checks the ways rune books reach the player as rewards: fishing with a rod carrying
 * angler_insight, structure chest loot, the dungeon_delver mastery skill and librarian trade
 * offers. Each test writes a JSON config with TestHost.config before it opens the host, pinning
 * the chance under test at 0, 1 or a value in between. It then reads the host's text output for
 * item names, rarity tags and book tiers.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuneRewardFeatureTest {
    @TempDir
    Path run;

    @Test
    void anglerInsightOnTheRodLetsFishingFindBooks() throws Exception {
        // Fishing's rune chance is 0, so the 50 plain casts never give a book, and any book caught
        // later must come from the rune.
        TestHost.config(run, "{\"drops\":{\"fishing\":{\"rune_chance\":0.0}}}");
        try (TestHost test = new TestHost(run)) {
            test.run("give fishing_rod", "hand main 1");
            StringBuilder plain = new StringBuilder();
            for (int i = 0; i < 50; i++) {
                plain.append(test.run("fish"));
            }
            assertFalse(plain.toString().contains("rune_book"));
            RuneData.applyRune(test.host.player.method_6047(), RuneRegistry.byId("angler_insight").orElseThrow(), 4, null, 5);
            boolean caught = false;
            int casts = 0;
            // The counter is raised after each cast, including the one that catches the book, so
            // casts equals the number of casts made, at most 300.
            for (; casts < 300 && !caught; casts++) {
                caught = test.run("fish").contains("Caught 1 runedelta:rune_book");
            }
            assertTrue(caught);
            // Each catch with the rune is its attempt, for the player whose bobber made it; the book is its success.
            assertEquals(casts, test.metrics("angler_insight").attempts());
            assertEquals(1, test.metrics("angler_insight").successes());
            assertTrue(test.run("inv").contains("slot 2: 1 runedelta:rune_book"));
        }
    }

    @Test
    void structureChestsGetBooksByProfile() throws Exception {
        // With the dungeon chance at 1, a simple dungeon gives a Rare, Exotic or Ascended book in
        // slot 0, a weaponsmith chest stays empty, and all 10 bastion chests give Exotic or higher
        // at book_tier 2 to 5.
        TestHost.config(run, "{\"drops\":{\"rewards\":{\"dungeon_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.run("chest minecraft:chests/simple_dungeon").matches("(?s).*slot 0: 1 runedelta:rune_book \"Unknown Rune \\[(Rare|Exotic|Ascended)].*"));
            assertTrue(test.run("chest minecraft:chests/village/village_weaponsmith").contains("(empty)"));
            for (int i = 0; i < 10; i++) {
                String rare = test.run("chest minecraft:chests/bastion_treasure");
                assertTrue(rare.matches("(?s).*\\[(Exotic|Ascended|Legendary)].*book_tier=[2-5].*"), rare);
            }
        }
    }

    @Test
    void dungeonDelverRaisesTheChestChanceForThePlayerWhoOpensIt() throws Exception {
        // At 0.9 some of 100 chests lack a book; after one point buys dungeon_delver, the test
        // expects all 100 to hold one.
        TestHost.config(run, "{\"drops\":{\"rewards\":{\"dungeon_rune_chance\":0.9}}}");
        try (TestHost test = new TestHost(run)) {
            assertTrue(booksIn(test, 100) < 100);
            PlayerRuneState.addMasteryPoints(test.host.player.method_5667(), 1);
            test.run("/runedelta mastery unlock dungeon_delver");
            assertEquals(100, booksIn(test, 100));
        }
    }

    /**
     * Opens the given number of simple dungeon chests and counts those whose output mentions
     * rune_book.
     */
    private static int booksIn(TestHost test, int chests) {
        int books = 0;
        for (int i = 0; i < chests; i++) {
            books += test.run("chest minecraft:chests/simple_dungeon").contains("rune_book") ? 1 : 0;
        }
        return books;
    }

    @Test
    void librarianFactoriesOfferBooksOrDecline() throws Exception {
        // At chance 1 every librarian level from 1 to 5 offers emeralds plus a book for a Basic or
        // Rare rune book; the second host, with chance 0, reports no offer at every level.
        TestHost.config(run, "{\"drops\":{\"rewards\":{\"villager_trade_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            String offers = test.run("trade");
            for (int level = 1; level <= 5; level++) {
                assertTrue(offers.matches("(?s).*Level " + level + ": [0-9]+ minecraft:emerald \\+ 1 minecraft:book -> 1 runedelta:rune_book \"Unknown Rune \\[(Basic|Rare)].*"), offers);
            }
        }
        TestHost.config(run, "{\"drops\":{\"rewards\":{\"villager_trade_rune_chance\":0.0}}}");
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.run("trade").contains("Level 1: no offer\nLevel 2: no offer\nLevel 3: no offer\nLevel 4: no offer\nLevel 5: no offer"));
        }
    }
}
