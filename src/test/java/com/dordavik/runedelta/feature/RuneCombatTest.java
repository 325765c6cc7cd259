package com.dordavik.runedelta.feature;

import static devhost.TestHost.runed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneSignature;
import com.dordavik.runedelta.rune.RuneState;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuneCombatTest {
    @TempDir
    Path run;

    /** Spawns a zombie through the host and gives it the health. */
    private static class_1309 zombie(TestHost t, float health) {
        t.run("spawn zombie");
        class_1309 zombie = (class_1309) t.host.player.method_37908().entities().stream()
                .filter(e -> e instanceof class_1642 && e.method_5805()).reduce((a, b) -> b).orElseThrow();
        zombie.method_5996(class_5134.field_23716).method_6192(health);
        zombie.method_6033(health);
        return zombie;
    }

    private static String percent(double chance) {
        return String.format(Locale.ROOT, "%.1f%% chance", chance * 100.0);
    }

    @Test
    void weaponHitsRollTheirRunesApplyEffectsAndRecordEachAttempt() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "cold_strike", 4, "vampire", 5));
            zombie(t, 100000.0f);
            int hits = 0;
            String shown = "";
            while (PlayerRuneState.getMasteryActivationCount(id) < RuneMasteryFeature.ACTIVATIONS_PER_POINT && hits < 3000) {
                shown += t.run("attack zombie");
                hits++;
            }
            assertEquals(hits, t.metrics("cold_strike").attempts());
            assertEquals(hits, t.metrics("vampire").attempts());
            assertEquals(120, PlayerRuneState.getMetricsSnapshot(id).successes());
            assertEquals(1, PlayerRuneState.getMasteryPoints(id));
            assertTrue(shown.contains("effects [slowness 3"));
        }
    }

    @Test
    void aFailedConditionRecordsNothingAndTheDebugLineShowsAttempts() {
        try (TestHost t = new TestHost(run)) {
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "night", 4));
            zombie(t, 1000.0f);
            String day = t.run("/runedelta debug runes on", "time 1000", "attack zombie");
            assertEquals(0, t.metrics("night").attempts());
            assertFalse(day.contains("[action bar]"));
            String night = t.run("time 14000", "attack zombie");
            assertEquals(1, t.metrics("night").attempts());
            assertTrue(night.contains("[action bar] Rune Night T4: "), night);
            assertFalse(t.run("/runedelta debug runes off", "attack zombie").contains("[action bar]"));
            assertEquals(2, t.metrics("night").attempts());
        }
    }

    @Test
    void armourActsWhenHurtShieldsWhenBlockingAndReviveOncePerCooldown() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6169, runed(class_1802.field_22027, "glide", 3, "revive", 5));
            player.method_5673(class_1304.field_6171, runed(class_1802.field_8255, "deflect", 4));
            zombie(t, 1000.0f);
            int hurts = 0;
            while (!player.method_6059(class_1294.field_5906) && hurts < 200) {
                t.run("hurt 1 zombie");
                player.method_6033(20.0f);
                hurts++;
            }
            assertTrue(player.method_6059(class_1294.field_5906));
            assertEquals(hurts, t.metrics("glide").attempts());

            assertTrue(t.run("block on", "hurt 4 zombie").contains("health 20.0/20.0"));
            assertEquals(1, t.metrics("deflect").attempts());
            assertEquals(hurts, t.metrics("glide").attempts());

            t.run("block off");
            int saves = 0;
            for (int i = 0; i < 60; i++) {
                if (t.run("hurt 100 zombie").contains("Revive saved you")) {
                    saves++;
                    assertTrue(player.method_6032() > 0.0f);
                }
            }
            assertEquals(1, saves);
            assertEquals(1, t.metrics("revive").successes());
        }
    }

    @Test
    void onKillRunesActOnceAKillAndHitRunesNotOnTheKillingBlow() {
        try (TestHost t = new TestHost(run)) {
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "momentum", 3, "cold_strike", 4));
            int kills = 0;
            while (!t.host.player.method_6059(class_1294.field_5904) && kills < 200) {
                zombie(t, 1.0f);
                t.run("attack zombie");
                kills++;
            }
            assertTrue(t.host.player.method_6059(class_1294.field_5904));
            assertEquals(kills, t.metrics("momentum").attempts());
            assertEquals(0, t.metrics("cold_strike").attempts());
            zombie(t, 1000.0f);
            t.run("attack zombie");
            assertEquals(kills, t.metrics("momentum").attempts());
            assertEquals(1, t.metrics("cold_strike").attempts());
        }
    }

    @Test
    void reachingTheDiscoveryTargetFullyDiscoversTheRuneAndLiftsThePenalty() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "recoil", 3));
            zombie(t, 1000.0f);
            String first = t.run("/runedelta debug runes on", "attack zombie");
            assertTrue(first.contains(percent(0.2 * 0.5 + RuneSignature.procBonus("recoil"))), first);
            for (int i = 1; i < RuneDiscoveryFeature.discoveryTargetUses("recoil"); i++) {
                assertFalse(RuneDiscoveryFeature.isFullyDiscovered(id, "recoil"));
                t.run("attack zombie");
            }
            assertTrue(RuneDiscoveryFeature.isFullyDiscovered(id, "recoil"));
            assertTrue(t.run("/runedelta codexentry recoil").contains("Progress: 20/20 activations"));
            assertTrue(t.run("attack zombie").contains(percent(0.2 + RuneSignature.procBonus("recoil"))));
        }
    }

    @Test
    void eachConditionGatesOnlyItsOwnRunes() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            String[] runes = {"clear", "rain", "assassin", "blitz", "critical", "opportunist", "corruption", "demonic", "sacrifice"};
            Object[] tiers = new Object[runes.length * 2];
            for (int i = 0; i < runes.length; i++) {
                tiers[2 * i] = runes[i];
                tiers[2 * i + 1] = 1;
            }
            player.method_5673(class_1304.field_6173, runed(class_1802.field_8845, tiers));
            class_1309 zombie = zombie(t, 1000.0f);
            Map<String, Integer> expected = new LinkedHashMap<>();
            for (String rune : runes) {
                expected.put(rune, 0);
            }
            Runnable check = () -> expected.forEach((rune, count) -> assertEquals((long) count, t.metrics(rune).attempts(), rune));

            t.run("attack zombie");
            expected.put("clear", 1);
            check.run();
            t.run("weather rain", "sneak on", "attack zombie", "sneak off");
            expected.put("rain", 1);
            expected.put("assassin", 1);
            check.run();
            t.run("sprint on", "attack zombie", "fall on", "attack zombie", "fall off", "weather clear");
            expected.put("blitz", 1);
            expected.put("critical", 1);
            expected.put("rain", 3);
            check.run();
            zombie.method_6033(10.0f);
            zombie.method_20803(100);
            player.method_20803(100);
            player.method_6033(5.0f);
            t.run("attack zombie");
            expected.replaceAll((rune, count) -> count + 1);
            expected.put("rain", 3);
            expected.put("assassin", 1);
            expected.put("blitz", 1);
            expected.put("critical", 1);
            check.run();
        }
    }

    @Test
    void chanceAddsEveryBonusAndFailedRollsOrConditionsPassOnlyAsForcedWithTheSkills() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            class_1799 sword = runed(class_1802.field_22022, "catalyst", 5, "night", 4);
            RuneData.applyRune(sword, RuneRegistry.byId("recoil").orElseThrow(), 3, "keen", RuneState.PRISTINE, 10);
            t.host.player.method_5673(class_1304.field_6173, sword);
            zombie(t, 100000.0f);
            double bonuses = 0.03 + 0.02 + RuneSignature.procBonus("recoil") + 5 * 0.02;
            assertTrue(t.run("/runedelta debug runes on", "attack zombie").contains(percent(0.2 * 0.5 + bonuses)));
            assertEquals(0, t.metrics("catalyst").attempts());

            PlayerRuneState.ensureRuneActivationCount(id, "recoil", 20);
            PlayerRuneState.addMasteryPoints(id, 3);
            for (String skill : new String[]{RuneMasteryFeature.RUNE_EFFICIENCY, RuneMasteryFeature.RUNIC_FLOW, RuneMasteryFeature.MASTER_CHANNELER}) {
                assertTrue(PlayerRuneState.upgradeMasterySkill(id, skill));
            }
            assertTrue(t.run("attack zombie").contains(percent(0.2 + 0.02 + bonuses)));

            t.run("/runedelta debug runes off", "time 1000");
            for (int i = 0; i < 400; i++) {
                t.run("attack zombie");
            }
            PlayerRuneState.RuneMetricsEntry night = t.metrics("night");
            assertTrue(night.attempts() > 0);
            assertEquals(night.attempts(), night.forcedSuccesses());
            assertEquals(night.attempts(), night.successes());
            PlayerRuneState.RuneMetricsEntry recoil = t.metrics("recoil");
            assertTrue(recoil.forcedSuccesses() > 0 && recoil.forcedSuccesses() < recoil.successes());
        }
    }
}
