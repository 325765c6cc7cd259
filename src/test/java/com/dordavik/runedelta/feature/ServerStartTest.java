/*
 * Starts the test host and checks the mod's start-up and persistence. It covers registries filled
 * from the entrypoint, a config file written with defaults then clamped or reset, and player state
 * saved to the world folder and read back. It also covers periodic work: the collection scan,
 * advancements, mastery points and state sync. Several tests open two hosts one after another on
 * the same temporary folder, so the order matters: the first writes, the second reads.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.network.PlayerRuneStatePayload;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerStartTest {
    @TempDir
    Path run;

    @Test
    void hostLoadsTheModFromItsEntrypoint() {
        try (TestHost test = new TestHost(run)) {
            // The registry holds 149 runes, and each listed item id is registered under the
            // runedelta namespace.
            assertEquals(149, RuneRegistry.all().size());
            for (String id : new String[]{"rune_book", "rune_fragment", "rune_extractor", "echo_relic", "dragon_glyph", "void_ink", "rune_cypher"}) {
                assertTrue(class_7923.field_41178.method_10250(class_2960.method_60655("runedelta", id)), id);
            }
            // field_44687 must hold runedelta:main, and the player-state payload must be
            // registered for server-to-client sending.
            assertNotNull(class_7923.field_44687.method_63535(class_2960.method_60655("runedelta", "main")));
            assertNotNull(PayloadTypeRegistry.playS2C().get(PlayerRuneStatePayload.ID));
            assertTrue(test.run("/runedelta mastery").contains("Rune Mastery Points: 0"));
        }
    }

    @Test
    void configIsWrittenThenReadBackClampedOrResetWhenMalformed() throws Exception {
        Path config = run.resolve("config/runedelta.json");
        // Opening and closing a host once writes the default config, in which hostile_rune_chance
        // is 0.06.
        new TestHost(run).close();
        assertTrue(Files.readString(config).contains("\"hostile_rune_chance\": 0.06"));

        // Values out of range are clamped on load: max_per_item 0 becomes 1 and a hostile chance
        // of 4.5 becomes 1.0, while the in-range 0.5 is kept.
        Files.writeString(config, "{\"runes\":{\"max_per_item\":0},\"drops\":{\"mobs\":{\"hostile_rune_chance\":4.5},\"mining\":{\"diamond_fragment_chance\":0.5}}}");
        try (TestHost ignored = new TestHost(run)) {
            assertEquals(1, RuneConfig.maxRunesPerItem());
            assertEquals(1.0, RuneConfig.hostileMobRuneChance());
            assertEquals(0.5, RuneConfig.diamondFragmentChance());
        }

        // Unparseable JSON falls back to the defaults: 5 runes per item and a diamond fragment
        // chance of 0.07.
        Files.writeString(config, "{ not json");
        try (TestHost ignored = new TestHost(run)) {
            assertEquals(5, RuneConfig.maxRunesPerItem());
            assertEquals(0.07, RuneConfig.diamondFragmentChance());
        }
    }

    @Test
    void playerStateSurvivesARestartOnTheSameFolder() {
        // The UUID is kept outside the first host so the second host can look up the same player.
        UUID id;
        try (TestHost test = new TestHost(run)) {
            id = test.host.player.method_5667();
            PlayerRuneState.discover(id, "swift");
            PlayerRuneState.setInfusionLevel(id, 60);
            PlayerRuneState.addMasteryPoints(id, 2);
            // save writes runedelta_player_state.json under world, and the second host loads
            // swift, infusion 60 and 2 points back from it.
            test.run("save");
        }
        assertTrue(Files.exists(run.resolve("world/runedelta_player_state.json")));
        try (TestHost ignored = new TestHost(run)) {
            assertTrue(PlayerRuneState.getDiscovered(id).contains("swift"));
            assertEquals(60, PlayerRuneState.getInfusionLevel(id));
            assertEquals(2, PlayerRuneState.getMasteryPoints(id));
        }
    }

    @Test
    void collectionScanAddsHeldRunesWithinAHundredTicks() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            test.run("tick 1");
            // A runed item goes into the inventory and a glide rune book into slot 3 of
            // method_7274; the scan must discover both.
            test.host.player.method_31548().method_7394(TestHost.runed(class_1802.field_8371, "critical", 2));
            test.host.player.method_7274().method_5447(3, RuneData.createRuneBook(RuneRegistry.byId("glide").orElseThrow(), 1, null));
            // The scan counter runs across servers, so any 100 ticks hold exactly one scan.
            test.run("tick 100");
            assertTrue(PlayerRuneState.getDiscovered(id).containsAll(java.util.Set.of("critical", "glide")));
        }
    }

    @Test
    void guideBookIsGivenOnFirstJoinOnly() {
        try (TestHost test = new TestHost(run)) {
            // On first join slot 0 holds a book titled RuneDelta Guide with 15 pages; the second
            // host on the same folder finds slot 0 empty.
            class_1799 book = test.host.player.method_31548().method_5438(0);
            assertEquals("RuneDelta Guide", book.method_58694(class_9334.field_49606).title().raw());
            assertEquals(15, book.method_58694(class_9334.field_49606).pages().size());
            assertTrue(test.host.player.chatLog.contains("RuneDelta Guide added. Read it for commands and mechanics."));
        }
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.host.player.method_31548().method_5438(0).method_7960());
        }
    }

    @Test
    void advancementsFollowDiscoveriesItemsAndMastery() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            test.run("tick 1");
            assertTrue(test.run("advancements").contains("runedelta:root"));
            PlayerRuneState.discover(id, "swift");
            // Discovering swift and holding void_ink for 100 ticks grants discover_first and
            // utility_void_ink.
            test.run("give runedelta:void_ink", "tick 100");
            String done = test.run("advancements");
            assertTrue(done.contains("runedelta:discover_first") && done.contains("runedelta:utility_void_ink"), done);
            // discover_first and utility_void_ink are two milestones; mastery_point is the third.
            PlayerRuneState.addMasteryPoints(id, 1);
            test.run("tick 100");
            assertTrue(test.run("advancements").contains("runedelta:mastery_point"));
            // One point was added by hand and one was awarded for the third milestone, giving 2.
            assertEquals(2, PlayerRuneState.getMasteryPoints(id));
        }
    }

    @Test
    void stateIsSentToThePlayerOnJoinAndOnEachChange() {
        try (TestHost test = new TestHost(run)) {
            // sync prints the state last sent to the client: infusion 0 after joining, and 90
            // right after the infuselevel command.
            assertTrue(test.run("tick 1", "sync").contains("infusion_level=0"));
            assertTrue(test.run("/runedelta infuselevel 90", "sync").contains("infusion_level=90"));
        }
    }

    @Test
    void discoveriesNotInfusionChangesMoveTheMasteryCounter() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            // Two infusion changes leave the discovery counter at 0.
            PlayerRuneState.setInfusionLevel(id, 30);
            PlayerRuneState.setInfusionLevel(id, 60);
            assertEquals(0, PlayerRuneState.getMasteryDiscoveryCount(id));
            // The first 12 registry runes are discovered and then the first again; the repeat is
            // not counted, so the counter stays at 12.
            RuneRegistry.all().stream().limit(12).forEach(rune -> PlayerRuneState.discover(id, rune.id()));
            PlayerRuneState.discover(id, RuneRegistry.all().get(0).id());
            assertEquals(12, PlayerRuneState.getMasteryDiscoveryCount(id));
            // One point for the twelfth discovery and one for the three advancement milestones the discoveries bring.
            assertEquals(2, PlayerRuneState.getMasteryPoints(id));
        }
    }

    @Test
    void masteryLegendIsReachableWithEveryBranchSkillMaxed() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            // Grants 40 points, then upgrades each skill from allSkills until upgradeMasterySkill
            // returns false, before checking for mastery_legend.
            PlayerRuneState.addMasteryPoints(id, 40);
            for (String skill : RuneMasteryFeature.allSkills()) {
                while (PlayerRuneState.upgradeMasterySkill(id, skill)) {
                    // spend until the skill is maxed
                }
            }
            test.run("tick 100");
            assertTrue(test.run("advancements").contains("runedelta:mastery_legend"));
        }
    }
}
