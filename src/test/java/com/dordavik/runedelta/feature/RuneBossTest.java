/*
 * Exercises the rune boss feature through TestHost commands: summoning by tier, raids of several
 * bosses, the action-bar clock, the nightly boss at time of day 18000, and config disabling. It
 * also covers kill rewards, den structures and the tier clamp by world day. Bosses are found
 * through the runedelta_boss tag and the per-tier tags, and the count helper totals item stacks
 * across the player's inventory. Each test builds its own host in a temporary directory. The test
 * that needs bosses disabled writes config before its host starts.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuneBossTest {
    @TempDir
    Path run;

    /**
     * Adds up the stack counts of every slot holding any of the given items; with no items given
     * the result is 0.
     */
    private static int count(class_1661 inventory, class_1792... items) {
        int total = 0;
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            for (class_1792 item : items) {
                total += inventory.method_5438(slot).method_31574(item) ? inventory.method_5438(slot).method_7947() : 0;
            }
        }
        return total;
    }

    @Test
    void summonSpawnsATaggedScaledBossAndStrictModeRefusesALockedTier() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            // The reply gives the spawn position, the player's point 0, 64, 0.
            assertTrue(test.run("/runedelta runeboss summon veteran").contains("Spawned veteran boss at 0, 64, 0"));
            class_1297 boss = test.tagged("runedelta_boss").get(0);
            // A summoned boss carries its tier tag and the spawn-checked tag, so the mob-gear roll
            // treats it as already rolled.
            assertTrue(boss.method_5752().containsAll(List.of("runedelta_boss_tier_veteran", "runedelta_spawn_checked")));
            assertEquals("Veteran Rune Boss", boss.method_5797().getString());
            // 60 is the maximum health the veteran tier gives this boss.
            assertEquals(60.0f, ((class_1309) boss).method_6063());
            // Strict refuses a tier not yet open: veteran opens on day 11 and the new world is on
            // day 1.
            assertTrue(test.run("/runedelta runeboss summon veteran strict").contains("veteran bosses unlock on day 11 (today is day 1)."));
            assertTrue(test.run("/runedelta runeboss summon sideways").contains("unknown tier 'sideways'"));
            // At 24000 ticks a day, time 240000 is ten full days, so the world is on day 11 and
            // tier 2, given by number, passes strict as veteran.
            test.run("time 240000");
            assertTrue(test.run("/runedelta runeboss summon 2 strict").contains("Spawned veteran boss"));
        }
    }

    @Test
    void raidSpawnsTheCountAroundThePlayerOrFails() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            // Grass on the surface around the player leaves room to stand, as in the game.
            class_3218 world = test.host.player.method_51469();
            // Fills a 33 by 33 square at y 64, centred on the player at the origin.
            for (int x = -16; x <= 16; x++) {
                for (int z = -16; z <= 16; z++) {
                    world.method_8652(new class_2338(x, 64, z), class_2246.field_10479.method_9564(), 3);
                }
            }
            // All three spawned bosses carry the initiate tier tag.
            assertTrue(test.run("/runedelta runeboss raid 3 initiate").contains("Spawned raid with 3 bosses."));
            assertEquals(3, test.tagged("runedelta_boss_tier_initiate").size());
            // Infernal under strict mode on day 1 fails, and the reply lists the accepted modes.
            assertTrue(test.run("/runedelta runeboss raid 2 infernal strict").contains("Raid spawn failed. Mode options: strict | force"));
        }
    }

    @Test
    void clockShowsTheTimeToTheNightsBossWhileOn() {
        try (TestHost test = new TestHost(run)) {
            // Time 17000 puts the night's boss at 18000, 1000 ticks ahead.
            test.run("op on", "time 17000");
            assertTrue(test.run("/runedelta runeboss clock").contains("Rune boss clock enabled on action bar."));
            // The clock ticks at server tick 20, when the time of day is 17020: 980 ticks are 49 s.
            assertTrue(test.run("tick 20").contains("[action bar] Rune Boss: 00:49"));
            // The same command toggles the clock off again.
            assertTrue(test.run("/runedelta runeboss clock").contains("Rune boss clock disabled."));
            // Once off, 40 more ticks print no action bar line at all.
            assertFalse(test.run("tick 40").contains("[action bar]"));
        }
    }

    @Test
    void theNightsBossRisesOnceAtEighteenThousand() {
        try (TestHost test = new TestHost(run)) {
            // Starts 100 ticks before the boss time of 18000.
            test.run("time 17900");
            // Eighty ticks reach 17980, still short of 18000, so no boss exists and none is
            // announced.
            assertTrue(test.tagged("runedelta_boss").isEmpty() && !test.run("tick 80").contains("rune boss rises"));
            // The next 40 ticks cross 18000 and the rise is announced.
            assertTrue(test.run("tick 40").contains("rune boss rises near Dev"));
            // The boss entity is counted only after 400 further ticks, and exactly one initiate
            // exists.
            test.run("tick 400");
            assertEquals(1, test.tagged("runedelta_boss_tier_initiate").size());
            // On Peaceful no boss rises the next night.
            test.run("difficulty peaceful", "time 41900", "tick 200");
            assertEquals(1, test.tagged("runedelta_boss").size());
        }
    }

    @Test
    void disabledBossesRefuseCommandsAndSkipTheNight() throws Exception {
        TestHost.config(run, "{\"events\":{\"enable_bosses\":false}}");
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            assertTrue(test.run("/runedelta runeboss summon").contains("Rune bosses are disabled in config."));
            assertTrue(test.run("/runedelta runeboss raid").contains("Rune bosses are disabled in config."));
            // Ticks across 18000 with bosses disabled, and no boss appears.
            test.run("time 17990", "tick 100");
            assertTrue(test.tagged("runedelta_boss").isEmpty());
        }
    }

    @Test
    void killingBossesGivesRuneBooksAdvancementsAndVanillaBossRewards() {
        try (TestHost test = new TestHost(run)) {
            class_1661 inventory = test.host.player.method_31548();
            // Killing the summoned infernal boss grants its advancement and at least four rune
            // books.
            test.run("op on", "/runedelta runeboss summon infernal", "kill wither_skeleton");
            assertTrue(test.run("advancements").contains("runedelta:boss_infernal"));
            assertTrue(count(inventory, ModItems.RUNE_BOOK) >= 4);

            List<String> legendaries = new ArrayList<>();
            // The inventory is emptied before each of the two warden kills, so every count comes
            // from a single kill.
            for (int kill = 0; kill < 2; kill++) {
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    inventory.method_5447(slot, class_1799.field_8037);
                }
                test.run("spawn warden", "kill warden");
                // Each warden kill gives 27 fragments and exactly two items from the four utility
                // kinds together.
                assertEquals(27, count(inventory, ModItems.RUNE_FRAGMENT));
                assertEquals(2, count(inventory, ModItems.RUNE_EXTRACTOR, ModItems.ECHO_RELIC, ModItems.DRAGON_GLYPH, ModItems.VOID_INK));
                // Rune books are read for their rune id, and only legendary ones are kept, across
                // both kills.
                for (int slot = 0; slot < inventory.method_5439(); slot++) {
                    class_1799 stack = inventory.method_5438(slot);
                    RuneData.readRuneBookId(stack).flatMap(RuneRegistry::byId)
                            .filter(rune -> rune.rarity() == RuneRarity.LEGENDARY).ifPresent(rune -> legendaries.add(rune.id()));
                }
            }
            // Each kill gave one legendary book, and the two books name different runes.
            assertEquals(2, legendaries.size());
            assertNotEquals(legendaries.get(0), legendaries.get(1));
        }
    }

    @Test
    void densArePlacedWarnFillTheirChestsAndTriggerOnce() {
        try (TestHost test = new TestHost(run)) {
            // Forty ticks let the dens near spawn be placed; the first den marker gives the block
            // position used below.
            test.run("tick 40");
            class_1531 marker = (class_1531) test.tagged("runedelta_structure_runeboss").get(0);
            int x = (int) Math.floor(marker.method_23317());
            int y = (int) Math.floor(marker.method_23318());
            int z = (int) Math.floor(marker.method_23321());
            // The den lies below y 64.
            assertTrue(y < 64);
            // The den is 5 high with the marker 2 above its floor: 6 above the marker is 3 over its top.
            assertTrue(test.run("tp " + x + " " + (y + 6) + " " + z, "tick 20").contains("A cryptic chant echoes nearby..."));
            // Standing at the marker enters the den and raises an initiate boss.
            String entered = test.run("tp " + x + " " + y + " " + z, "tick 20");
            assertTrue(entered.contains("An Initiate rune boss rises near Dev"), entered);
            // The marker gains a triggered tag, and 40 more ticks raise no second boss, leaving
            // the count at one.
            assertTrue(marker.method_5752().contains("runedelta_structure_runeboss_triggered"));
            // The den's chests were filled with rune books.
            assertTrue(test.run("chests").contains("runedelta:rune_book"));
            assertFalse(test.run("tick 40").contains("rune boss rises"));
            assertEquals(1, test.tagged("runedelta_boss").size());
        }
    }

    @Test
    void locateFindsTheNearestDenOnceChunksAreProcessed() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            // Before any tick no den has been placed, so locate finds none.
            assertTrue(test.run("/locate structure runeboss_bed").contains("No runeboss_bed structure found in loaded range."));
            // The dens near spawn are placed first; those around the new spot are nearer there.
            test.run("tick 40", "tp 500 64 500", "tick 40");
            // The marker nearest the player after the teleport is the one locate must report.
            class_1297 nearest = test.tagged("runedelta_structure_runeboss").stream()
                    .min(java.util.Comparator.comparingDouble(e -> e.method_5858(test.host.player))).orElseThrow();
            assertTrue(test.run("/locate structure runeboss_bed").contains("Located runeboss_bed at [" + nearest.method_24515() + "]"));
        }
    }

    @Test
    void tiersClampToTheDayWindowButNeverAboveTheAskedTier() {
        try (TestHost test = new TestHost(run)) {
            class_3218 world = test.host.player.method_51469();
            // 480000 is twenty full days, so the world is on day 21.
            test.run("time 480000");
            // Infernal lies above the day window and is lowered to ascended; the token is matched
            // regardless of case and returned in lower case.
            assertEquals("ascended", RuneBossFeature.clampTierTokenForWorld(world, "INFERNAL"));
            // Tiers inside the window come back as asked.
            assertEquals("veteran", RuneBossFeature.clampTierTokenForWorld(world, "veteran"));
            assertEquals("fiendish", RuneBossFeature.clampTierTokenForWorld(world, "fiendish"));
        }
    }
}
