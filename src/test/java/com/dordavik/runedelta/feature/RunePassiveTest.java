/*
 * Drives a test host through scripted commands to check the runes that act on their own. It covers
 * effects that build only in a fight, world runes acting on a drop, a brewing stand and a foal,
 * mastery unlocks that change set bonuses, boot runes that move the player, and harvest runes that
 * change what broken blocks give. Each test opens a TestHost on its own temporary folder and
 * equips items built by TestHost.runed from rune id and number pairs. It then advances ticks with
 * run commands and reads back effects, positions, block states and each rune's attempt and success
 * counters. Random outcomes are repeated until the check holds, always under a cap, so a test
 * cannot loop forever.
 */
package com.dordavik.runedelta.feature;

import static devhost.TestHost.runed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2589;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunePassiveTest {
    /**
     * JUnit gives each test a new empty directory, so every TestHost starts with no saved config
     * or player state from an earlier test.
     */
    @TempDir
    Path run;

    /**
     * Returns the level value the player's active instance of the effect reports, or -1 when there
     * is none, so 0 (first level active) stays distinct from absent.
     */
    private static int level(class_3222 player, class_6880<class_1291> effect) {
        class_1293 instance = player.method_6112(effect);
        return instance == null ? -1 : instance.method_5578();
    }

    /** Runs the actions until the check holds, at most 400 times; returns how many runs it took. */
    private static int until(TestHost t, BooleanSupplier check, String... actions) {
        int runs = 0;
        // The check is tested before each run, so a check that already holds returns 0 without
        // running the actions at all.
        for (; runs < 400 && !check.getAsBoolean(); runs++) {
            t.run(actions);
        }
        // Fails the test when the 400-run cap ran out before the check held.
        assertTrue(check.getAsBoolean());
        return runs;
    }

    @Test
    void passiveArmourRunesRefreshAndRecordOnlyWhileFighting() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // Boots carry swift and celerity, the helmet titan and growth; after 200 idle ticks
            // the three effects sit at level 0 and swift has logged no attempt, so nothing is
            // counted outside a fight.
            player.method_5673(class_1304.field_6166, runed(class_1802.field_22030, "swift", 3, "celerity", 4));
            player.method_5673(class_1304.field_6169, runed(class_1802.field_22027, "titan", 3, "growth", 4));
            t.run("tick 200");
            assertEquals(0, level(player, class_1294.field_5904));
            assertEquals(0, level(player, class_1294.field_5914));
            assertEquals(0, level(player, class_1294.field_5924));
            assertEquals(0, t.metrics("swift").attempts());

            // Attacking a spawned zombie starts a fight: 20 ticks later field_5904 is at level 1,
            // and after 300 more ticks each of the four runes has exactly one attempt across those
            // 320 ticks.
            t.run("spawn zombie", "attack zombie", "tick 20");
            assertEquals(1, level(player, class_1294.field_5904));
            t.run("tick 300");
            for (String rune : new String[]{"swift", "celerity", "titan", "growth"}) {
                assertEquals(1, t.metrics(rune).attempts(), rune);
            }
        }
    }

    @Test
    void worldRunesPullDropsBrewFasterGrowBabiesAndKeepIngredients() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6169, runed(class_1802.field_22027, "magnetic", 4, "alchemist", 4));
            player.method_5673(class_1304.field_6174, runed(class_1802.field_22028, "domestication", 4, "expertise", 5));
            // The emerald is dropped before the teleport to x 6.5, so it is left behind; 20 ticks
            // later the asserts read how far it moved, the stand's brew time and the foal's age.
            t.run("give emerald", "hand main emerald", "drop", "tp 6.5 64 0.5", "baby horse", "brew nether_wart 64", "tick 20");
            class_1542 drop = player.method_37908().entities().stream().filter(e -> e instanceof class_1542).map(e -> (class_1542) e).findFirst().orElseThrow();
            // The message argument prints the measured value when the check fails.
            assertTrue(drop.method_23317() > 3.0, "" + drop.method_23317());
            class_2589 stand = (class_2589) player.method_37908().method_8321(new class_2338(5, 64, 0));
            assertTrue(stand.brewTime() < 381, "" + stand.brewTime());
            class_1296 baby = (class_1296) player.method_37908().entities().stream().filter(e -> e instanceof class_1296).findFirst().orElseThrow();
            assertTrue(baby.method_5618() > -23980, "" + baby.method_5618());

            // Each round puts a fresh item in slots 0 to 2 and runs 400 ticks, until expertise
            // records its first success or 200 rounds pass.
            for (int brews = 0; t.metrics("expertise").successes() == 0 && brews < 200; brews++) {
                for (int slot = 0; slot < 3; slot++) {
                    stand.method_5447(slot, new class_1799(class_1802.field_8574));
                }
                t.run("tick 400");
            }
            PlayerRuneState.RuneMetricsEntry expertise = t.metrics("expertise");
            // Slot 3 began with 64 nether wart; each attempt uses one and each success keeps one,
            // so 10 attempts and 1 success would leave 64 - 10 + 1 = 55.
            assertEquals(64 - expertise.attempts() + expertise.successes(), stand.method_5438(3).method_7947());
            // The bottles are brewed, so the stand is idle: the nether wart taken out brews nothing and stays out.
            t.run("brew nether_wart 0", "tick 40");
            assertTrue(stand.method_5438(3).method_7960());
            assertEquals(expertise.attempts(), t.metrics("expertise").attempts());
            // A brew that finishes while the wearer is out of reach counts nothing on the way back.
            for (int slot = 0; slot < 3; slot++) {
                stand.method_5447(slot, new class_1799(class_1802.field_8574));
            }
            // The player leaves to x 20.5 for 400 ticks while the brew runs, then returns; one of
            // the 8 wart is used, leaving 7, and the expertise attempts stay where they were.
            t.run("brew nether_wart 8", "tick 20", "tp 20.5 64 0.5", "tick 400", "tp 6.5 64 0.5", "tick 40");
            assertEquals(7, stand.method_5438(3).method_7947());
            assertEquals(expertise.attempts(), t.metrics("expertise").attempts());
        }
    }

    @Test
    void setBonusesFollowTheFamilySkillsAndAscendedRaisesTheFullSet() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // Items and slots are paired by index, so armour[i] goes into slots[i].
            class_1792[] armour = {class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030};
            class_1304[] slots = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};
            for (int i = 0; i < 4; i++) {
                // Only the first two pieces add leafwall, so titan covers the full set while
                // leafwall covers half of it.
                player.method_5673(slots[i], i < 2 ? runed(armour[i], "titan", 3, "leafwall", 1) : runed(armour[i], "titan", 3));
            }
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "ember", 1));
            player.method_5673(class_1304.field_6171, runed(class_1802.field_8102, "ember", 1));
            // Six mastery points pay for the unlocks below; with none unlocked yet, 40 ticks leave
            // field_5907 absent.
            PlayerRuneState.addMasteryPoints(player.method_5667(), 6);
            t.run("tick 40");
            assertEquals(-1, level(player, class_1294.field_5907));
            // A first vital_weave unlock with decay_codex brings field_5907 to level 0 and nothing
            // else; a second vital_weave raises it to 1, and pyre_art with control_script add
            // field_5926 and field_5917.
            t.run("/runedelta mastery unlock vital_weave", "/runedelta mastery unlock decay_codex", "tick 40");
            assertEquals(0, level(player, class_1294.field_5907));
            assertEquals(-1, level(player, class_1294.field_5926));
            assertEquals(-1, level(player, class_1294.field_5917));
            t.run("/runedelta mastery unlock vital_weave", "/runedelta mastery unlock pyre_art", "/runedelta mastery unlock control_script", "tick 40");
            assertEquals(1, level(player, class_1294.field_5907));
            assertEquals(0, level(player, class_1294.field_5926));
            assertEquals(0, level(player, class_1294.field_5917));

            // A Phoenix full set takes the place of the fire line's fallback (Luck), not of its cursed fire-contract line (Speed II).
            for (int i = 0; i < 4; i++) {
                player.method_5673(slots[i], runed(armour[i], "phoenix", 1));
            }
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "martyr_brand", 1, "ember", 1));
            player.method_5673(class_1304.field_6171, runed(class_1802.field_22022, "martyr_brand", 1, "ember", 1));
            // A copy is iterated so that method_6016 can change the player's effect collection
            // mid-loop; after that, only what the Phoenix set and the martyr_brand items grant in
            // 40 ticks is present.
            List.copyOf(player.method_6026()).forEach(effect -> player.method_6016(effect.method_5579()));
            t.run("tick 40");
            assertEquals(0, level(player, class_1294.field_5918));
            assertEquals(1, level(player, class_1294.field_5904));
            // field_5926, which pyre_art brought with the earlier items, is absent once the set
            // and hand items change.
            assertEquals(-1, level(player, class_1294.field_5926));
        }
    }

    @Test
    void cyberbootsReleaseAChargedCrouchAsASuperJumpThatLandsWithoutFallDamage() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6166, runed(class_1802.field_22030, "cyberboots", 5));
            // A 30-tick crouch at tier 5 does not launch: the player is still on the ground 5
            // ticks after release.
            t.run("sneak on", "tick 30", "sneak off", "tick 5");
            assertTrue(player.method_24828());
            // A 60-tick crouch lifts the player above y 70 within 8 ticks of release.
            t.run("sneak on", "tick 60", "sneak off", "tick 8");
            assertTrue(player.method_23318() > 70.0, "" + player.method_23318());
            t.run("tick 100");
            assertTrue(player.method_24828());
            // After landing, health is still 20.0 and the rune has logged one success for the one
            // jump.
            assertEquals(20.0f, player.method_6032());
            assertEquals(1, t.metrics("cyberboots").successes());
        }
    }

    @Test
    void voidWalkerBlinksOnASneakPressedInTheAirOncePerCooldown() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6166, runed(class_1802.field_22030, "voidwalker", 1));
            // A crouch pressed on the ground does nothing, so z stays at its start of 0.5.
            t.run("sneak on", "tick 1", "sneak off", "tick 1");
            assertEquals(0.5, player.method_23321());
            // A crouch pressed right after a jump, while airborne, blinks the player more than 5
            // along z.
            t.run("jump", "sneak on", "tick 1");
            double z = player.method_23321();
            assertTrue(z > 5.0, "" + z);
            // Releasing and pressing again within the cooldown leaves z unchanged while the player
            // is still in the air.
            t.run("sneak off", "tick 1", "sneak on", "tick 1");
            assertFalse(player.method_24828());
            assertEquals(z, player.method_23321());
        }
    }

    @Test
    void harvestRunesActOnTheBlocksTheySelect() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            class_3218 world = player.method_51469();
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22024, "smelter", 4, "excavator", 4, "lucky", 3));
            String shown = "";
            int breaks = 0;
            // Smelting is chance-based, so iron ore is broken until the output reports an iron
            // ingot; the loop counter starts the total of breaks.
            for (; breaks < 400 && !shown.contains("Dropped 1 minecraft:iron_ingot"); breaks++) {
                shown = t.run("break iron_ore", "tick 1");
            }
            assertTrue(shown.contains("Dropped 1 minecraft:iron_ingot"));
            // until returns its run count, added to breaks; the Excavator must clear the stone at
            // 1 61 5 next to the block broken at 0 60 5.
            breaks += until(t, () -> world.method_8320(new class_2338(1, 61, 5)).method_26215(), "break stone 0 60 5");
            breaks += until(t, () -> t.metrics("lucky").successes() > 0, "break diamond_ore");
            // Lucky tries on every block the player breaks, not on those the Excavator takes with it.
            assertEquals(breaks, t.metrics("lucky").attempts());

            // Ripe wheat is placed and broken at 2 64 0 until the block there is field_10293 right
            // after the break.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22026, "harvester", 3));
            until(t, () -> world.method_8320(new class_2338(2, 64, 0)).method_27852(class_2246.field_10293), "place wheat:7 2 64 0", "break wheat 2 64 0");
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22025, "lumberjack", 4));
            // A three-log column under a leaf block; one break runs before until, which re-places
            // and breaks again only if the top log at 3 66 0 is still there.
            String[] tree = {"place oak_log 3 64 0", "place oak_log 3 65 0", "place oak_log 3 66 0", "place oak_leaves 3 67 0", "break oak_log 3 64 0"};
            t.run(tree);
            until(t, () -> world.method_8320(new class_2338(3, 66, 0)).method_26215(), tree);
            // The block at 3 67 0 must still be field_10503 after the logs are gone.
            assertTrue(world.method_8320(new class_2338(3, 67, 0)).method_27852(class_2246.field_10503));
        }
    }
}
