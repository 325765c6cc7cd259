/*
 * Drives the crusader raid feature through a TestHost built in a per-test temporary directory.
 * Each test sends console-style commands, then checks the text they print and the state of the
 * spawned units. The tests cover how rune discoveries gate raids, what the raid command spawns and
 * refuses, natural spawns by day, periodic upkeep, warlord drops and scattering on player death.
 * Each test opens its own host in try-with-resources, so no world state carries between tests.
 * Units are found through the runedelta_crusader tag, and the tests rely on that list coming back
 * warlord, legionnary, deadbolt.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneData;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrusaderRaidTest {
    /**
     * JUnit gives each test a fresh directory; the host keeps its run files there, including any
     * config written by TestHost.config before the host opens.
     */
    @TempDir
    Path run;

    @Test
    void discoveriesWarnOncePerStageThenFiveUnlockRaidsWithTheBook() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            // One discovery reaches the first warning stage, which prints on the next 20-tick run.
            PlayerRuneState.discover(id, "swift");
            assertTrue(test.run("tick 20").contains("[RuneDelta] A distant horn sounds once."));
            List.of("critical", "glide", "bulwark").forEach(rune -> PlayerRuneState.discover(id, rune));
            // Three more discoveries make four known runes. Across two runs of 20 ticks, the
            // four-rune warning must print exactly once and no earlier-stage message may print
            // again.
            String warned = test.run("tick 20", "tick 20");
            // Splitting on the phrase gives one more piece than it has matches, so length minus
            // one counts them: one warning gives two pieces, hence 1.
            assertEquals(1, warned.split("Four runes wake").length - 1, warned);
            assertFalse(warned.contains("horn") || warned.contains("watched") || warned.contains("Steel chants"), warned);
            PlayerRuneState.discover(id, "healing");
            // The fifth discovery announces that raids may begin, gives the player a two-page book
            // and sets the first-rune-unlocked flag checked below.
            assertTrue(test.run("tick 20").contains("[RuneDelta] Five runes are now known. Crusader raids may now begin."));
            assertTrue(test.run("inv").contains("book \"A Warning in Ash\" (2 pages)"));
            assertTrue(PlayerRuneState.hasFirstRuneUnlocked(id));
        }
    }

    @Test
    void smallRaidIsANamedRunedWarbandHuntingThePlayer() {
        try (TestHost test = new TestHost(run)) {
            // Operator rights let the command run; hard difficulty fixes the tier used for the
            // stat checks in the loop below.
            assertTrue(test.run("op on", "difficulty hard", "/runedelta crusaderraid small").contains("Spawned crusader raid (small) with 3 units."));
            List<class_1588> units = test.tagged("runedelta_crusader");
            // The first word of each custom name is the unit's role, compared in list order.
            assertEquals(List.of("Warlord", "Legionnary", "Deadbolt"), units.stream().map(u -> u.method_5797().getString().split(" ")[0]).collect(Collectors.toList()));
            for (class_1588 unit : units) {
                assertTrue(unit.method_5797().getString().contains(" Crusader "));
                // Every unit already targets the host player at spawn, without waiting for upkeep.
                assertSame(test.host.player, unit.method_5968());
                // Runed items are required both in the stack the first call reads and in the
                // equipment slot the second call reads.
                assertTrue(RuneData.hasRunes(unit.method_6047()) && RuneData.hasRunes(unit.method_6118(class_1304.field_6174)));
                // Hard tunes every unit at tier 4: health x1.4 and attack x1.32 over the base 20 and 2.
                assertEquals(28.0f, unit.method_6063());
                // The delta absorbs floating-point error in 2 × 1.32.
                assertEquals(2.64, unit.method_45326(class_5134.field_23721), 1e-9);
            }
            // Only the warlord is checked for this particular item in its other hand.
            assertTrue(units.get(0).method_6079().method_31574(class_1802.field_8288));
            // The big raid's unit count is not fixed by this test, so only the start of the
            // message is matched.
            assertTrue(test.run("/runedelta crusaderraid big").contains("Spawned crusader raid (big) with "));
        }
    }

    @Test
    void raidCommandRefusesUnknownSizesOtherDimensionsAndDisabledConfig() throws Exception {
        try (TestHost test = new TestHost(run)) {
            // An unknown size is rejected with the list of accepted sizes, and nothing is spawned.
            assertTrue(test.run("op on", "/runedelta crusaderraid huge").contains("[chat] Size must be random, small, or big."));
            // With the host switched to the nether, the same command reports a spawn failure.
            assertTrue(test.run("dim nether", "/runedelta crusaderraid").contains("[chat] Crusader raid spawn failed."));
        }
        // The config is written between the two hosts, so only the second host reads it at start
        // and refuses the command.
        TestHost.config(run, "{\"events\":{\"enable_crusaders\":false}}");
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.run("op on", "/runedelta crusaderraid small").contains("[chat] Crusaders are disabled in config."));
        }
    }

    @Test
    void naturalRaidIsSightedInDaylightOnEveryThirdDay() {
        try (TestHost test = new TestHost(run)) {
            // The flag that five discoveries set is marked directly, so the test can reach natural
            // spawns without discovering runes.
            PlayerRuneState.markFirstRuneUnlocked(test.host.player.method_5667());
            // Day 2 (48000) never qualifies; day 3 from 1000 gives 500 checks at 1 in 130.
            assertFalse(test.run("time 49000", "tick 10000").contains("Crusader raid sighted"));
            // Day 3 starts at 72000. From time 73000, the run covers the span that the comment
            // above counts as 500 checks, one per 20 of the 10000 ticks.
            String day3 = test.run("time 73000", "tick 10000");
            assertTrue(day3.contains("[chat] [RuneDelta] Crusader raid sighted near Dev ("), day3);
            // The sighting message must be backed by units that actually exist in the world.
            assertFalse(test.tagged("runedelta_crusader").isEmpty());
        }
    }

    @Test
    void upkeepEveryTwentyTicksHoldsTheWarlordRestoresLoadoutsAndMarksStragglers() {
        try (TestHost test = new TestHost(run)) {
            // After the spawn, the player moves to x 100, so later positions are measured against
            // that point.
            test.run("op on", "/runedelta crusaderraid small", "tp 100 64 0");
            List<class_1588> units = test.tagged("runedelta_crusader");
            class_1588 warlord = units.get(0);
            class_1588 legionnary = units.get(1);
            class_1588 deadbolt = units.get(2);
            // The deadbolt is moved to x 80 and given a foreign main-hand item, so that upkeep has
            // a loadout to restore.
            deadbolt.method_5814(80, 64, 0);
            deadbolt.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
            // The legionnary's target is cleared, so only upkeep can set it again.
            legionnary.method_5980(null);
            // Runs to one tick before the next multiple of 20 of the world time. At time 5 this
            // runs 19 − 5 = 14 ticks and reaches 19, so upkeep has not yet run.
            test.run("tick " + (19 - test.host.server.method_30002().method_75260() % 20));
            // The foreign item is still held one tick before the boundary, which shows the restore
            // comes from the 20-tick upkeep.
            assertTrue(deadbolt.method_6047().method_31574(class_1802.field_8371));
            test.run("tick 1");
            // One more tick crosses the boundary. The deadbolt again holds its own item, and the
            // legionnary again targets the player and has an effect.
            assertTrue(deadbolt.method_6047().method_31574(class_1802.field_8399));
            assertSame(test.host.player, legionnary.method_5968());
            assertTrue(legionnary.method_6059(class_1294.field_5907));
            // The warlord, far out while a legionnary stands, holds 3.5 blocks behind the deadbolt.
            assertNull(warlord.method_5968());
            // 76.5 is the deadbolt's x of 80 minus 3.5, on the side away from the player at x 100.
            assertEquals(76.5, warlord.method_5942().goal().field_1352, 1e-9);
            // Only the warlord is marked with the effect; the deadbolt, though out of place, is
            // not.
            assertTrue(warlord.method_6059(class_1294.field_5912) && !deadbolt.method_6059(class_1294.field_5912));
        }
    }

    @Test
    void warlordDropsNineFragmentsAndAUtilityItemWhereItFalls() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on", "/runedelta crusaderraid small");
            class_1588 warlord = test.<class_1588>tagged("runedelta_crusader").get(0);
            // The kill is by entity id, so only the warlord dies and only its drops appear.
            test.run("kill #" + warlord.method_5628());
            // Dropped item entities are matched by block position against where the warlord fell,
            // then written as item path plus stack count.
            List<String> drops = test.host.server.method_30002().entities().stream()
                    .filter(e -> e instanceof class_1542 && e.method_24515().equals(warlord.method_24515()))
                    .map(e -> class_7923.field_41178.method_10221(((class_1542) e).method_6983().method_7909()).method_12832()
                            + " " + ((class_1542) e).method_6983().method_7947())
                    .collect(Collectors.toList());
            assertTrue(drops.contains("rune_fragment 9"), drops.toString());
            // Which utility item drops varies, so any one of the four passes, each as a single
            // item.
            assertTrue(drops.stream().anyMatch(d -> List.of("rune_extractor 1", "echo_relic 1", "dragon_glyph 1", "void_ink 1").contains(d)), drops.toString());
        }
    }

    @Test
    void playerDeathScattersTheCrusadersNearby() {
        try (TestHost test = new TestHost(run)) {
            // A creeper is spawned so the test can show that scattering removes only crusaders.
            test.run("op on", "/runedelta crusaderraid small", "spawn creeper");
            // The message counts all three small-raid units, and none keep the tag afterwards.
            assertTrue(test.run("die").contains("[chat] [RuneDelta] The crusaders scatter after Dev fell (3 despawned)."));
            assertTrue(test.tagged("runedelta_crusader").isEmpty());
            assertTrue(test.run("entities").contains("minecraft:creeper"));
        }
    }
}
