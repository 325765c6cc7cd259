/*
 * Checks rune fragment drops from mining and rune book drops from mob kills, using a JSON config
 * written before each host starts. Chances are set to 1.0 or 0.0 so that single outcomes are
 * certain. Rarer results, such as relic-sense extras, cyphers and Ascended books, are retried in
 * bounded loops, and the dimension is switched to check where they may drop.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import devhost.TestHost;

import java.nio.file.Path;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuneDropFeatureTest {
    @TempDir
    Path run;

    @Test
    void oresGiveFragmentsAtTheConfiguredChances() throws Exception {
        // The config has to exist before the host is built, because the host reads it at startup.
        TestHost.config(run, "{\"drops\":{\"mining\":{\"diamond_fragment_chance\":1.0,\"ancient_debris_fragment_chance\":1.0,"
                + "\"ancient_debris_double_fragment_chance\":1.0,\"emerald_fragment_chance\":1.0,\"emerald_double_fragment_chance\":0.0}}}");
        try (TestHost test = new TestHost(run)) {
            test.run("break diamond_ore");
            assertTrue(test.run("inv").contains("slot 1: 1 runedelta:rune_fragment"));
            test.run("break ancient_debris", "break emerald_ore", "break stone");
            // Diamond gives 1, ancient debris gives 2 because the double chance is 1.0, emerald
            // gives 1 because its double chance is 0.0, and stone gives none, for 4 in total.
            assertTrue(test.run("inv").contains("slot 1: 4 runedelta:rune_fragment"));
        }
        // The file is rewritten between hosts so that the second host reads an emerald chance of
        // 0.
        TestHost.config(run, "{\"drops\":{\"mining\":{\"emerald_fragment_chance\":0.0}}}");
        try (TestHost test = new TestHost(run)) {
            test.run("break emerald_ore");
            assertFalse(test.run("inv").contains("rune_fragment"));
        }
    }

    @Test
    void playerKillsDropBooksFromTheirRarityPools() throws Exception {
        TestHost.config(run, "{\"drops\":{\"mobs\":{\"hostile_rune_chance\":1.0,\"passive_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            test.run("spawn zombie", "kill zombie", "spawn horse", "kill horse");
            String inv = test.run("inv");
            // The zombie's book comes from the Rare or Exotic pool.
            assertTrue(inv.matches("(?s).*slot 1: 1 runedelta:rune_book \"Unknown Rune \\[(Rare|Exotic)].*"), inv);
            // The horse's book comes from the Basic or Rare pool.
            assertTrue(inv.matches("(?s).*slot 2: 1 runedelta:rune_book \"Unknown Rune \\[(Basic|Rare)].*"), inv);
        }
    }

    @Test
    void relicSenseAddsABookOfAnUnknownRuneAndCyphersDropOnlyInTheEnd() throws Exception {
        TestHost.config(run, "{\"drops\":{\"mobs\":{\"hostile_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            // Two points pay for the two skills unlocked next.
            PlayerRuneState.addMasteryPoints(test.host.player.method_5667(), 2);
            test.run("/runedelta mastery unlock relic_sense", "/runedelta mastery unlock cypher_hunter");
            boolean extra = false;
            boolean cypher = false;
            // With the inventory emptied before every kill, a book in slot 1 means the kill
            // produced a second item besides the usual drop.
            for (int i = 0; i < 3000 && !extra; i++) {
                String kill = killWithAnEmptyInventory(test);
                extra = kill.contains("slot 1: 1 runedelta:rune_book");
                cypher |= kill.contains("rune_cypher");
            }
            assertTrue(extra);
            // None of the overworld kills may drop a cypher, even with cypher_hunter unlocked.
            assertFalse(cypher);
            test.run("dim end");
            // In the End, a cypher has to show up within 3000 kills.
            for (int i = 0; i < 3000 && !cypher; i++) {
                cypher = killWithAnEmptyInventory(test).contains("rune_cypher");
            }
            assertTrue(cypher);
        }
    }

    /** Empties the inventory, kills a zombie and returns the inventory. */
    private static String killWithAnEmptyInventory(TestHost test) {
        class_1661 inventory = test.host.player.method_31548();
        // Clearing every slot first means the returned listing shows only this kill's drops.
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            inventory.method_5447(slot, class_1799.field_8037);
        }
        return test.run("spawn zombie", "kill zombie", "inv");
    }

    @Test
    void ascendedRunesDropFromHostileKillsOnlyInTheNetherOrEnd() throws Exception {
        TestHost.config(run, "{\"drops\":{\"mobs\":{\"hostile_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            // Slot 1 is selected, and that is where each kill's book lands before "drop" throws it
            // and prints it.
            test.run("hand main 1");
            StringBuilder overworld = new StringBuilder();
            // 40 overworld kills must never drop an Ascended book.
            for (int i = 0; i < 40; i++) {
                overworld.append(test.run("spawn zombie", "kill zombie", "drop"));
            }
            assertFalse(overworld.toString().contains("[Ascended]"), overworld.toString());
            test.run("dim end");
            boolean ascended = false;
            // In the End, one Ascended book has to appear within 150 kills.
            for (int i = 0; i < 150 && !ascended; i++) {
                ascended = test.run("spawn zombie", "kill zombie", "drop").contains("[Ascended]");
            }
            assertTrue(ascended);
        }
    }

    @Test
    void droppedBookIsMarkedAndShownByRarity() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on", "/runedelta giverune swift 1", "/runedelta giverune frenzy 1", "hand main 1");
            String basic = test.run("drop");
            // A thrown book prints its stored data, including the world_visualized marker set on
            // drop.
            assertTrue(basic.contains("book_id=\"swift\", book_tier=1, book_state=\"normal\", world_visualized=1"), basic);
            assertTrue(basic.contains("Particles: glow x2, enchant x3\n"), basic);
            test.run("hand main 2");
            // The second book shows a longer particle list than the Basic swift book, since the
            // effects are chosen by rarity.
            assertTrue(test.run("drop").contains("Particles: glow x2, dragon_breath x5, totem_of_undying x6, dragon_breath x1"));
        }
    }
}
