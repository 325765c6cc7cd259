/*
 * Tests how runes on equipped items act in combat, driven through TestHost commands. Weapon, bow
 * and armour runes roll on hits, kills and damage taken; each is gated by its condition or
 * circumstance, and every roll is counted in per-rune metrics. Gear comes from TestHost.runed with
 * an item and pairs of rune id and tier. Zombies come from the zombie helper with a set health.
 * untilProc repeats commands until a rune's success count rises. Most assertions compare attempts,
 * successes and forced successes, or read the chance the rune debug line prints.
 */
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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

    /** Runs the actions until the rune has taken effect once more, at most 400 times. */
    private static void untilProc(TestHost t, String rune, String... actions) {
        // The loop ends at the first rise in successes or after 400 runs of the actions; the
        // assertion then fails, naming the rune, if no rise came.
        long before = t.metrics(rune).successes();
        for (int i = 0; i < 400 && t.metrics(rune).successes() == before; i++) {
            t.run(actions);
        }
        assertTrue(t.metrics(rune).successes() > before, rune);
    }

    /** The other player, Steve, spawned beside the player. */
    private static class_3222 steve(TestHost t) {
        // Returns the first server player in the world other than the host's own player.
        t.run("spawn player");
        return (class_3222) t.host.player.method_37908().entities().stream().filter(e -> e instanceof class_3222 && e != t.host.player).findFirst().orElseThrow();
    }

    /**
     * Formats a 0-to-1 chance the way the debug line prints it, with one decimal: 0.1 gives "10.0%
     * chance". Locale.ROOT keeps the decimal point a dot.
     */
    private static String percent(double chance) {
        return String.format(Locale.ROOT, "%.1f%% chance", chance * 100.0);
    }

    @Test
    void weaponHitsRollTheirRunesApplyEffectsAndRecordEachAttempt() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            // A sword with cold_strike at tier 4 and vampire at tier 5.
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "cold_strike", 4, "vampire", 5));
            zombie(t, 100000.0f);
            int hits = 0;
            String shown = "";
            // Attacks until the player's activation count reaches the per-point threshold, with a
            // cap of 3000 hits.
            while (PlayerRuneState.getMasteryActivationCount(id) < RuneMasteryFeature.ACTIVATIONS_PER_POINT && hits < 3000) {
                shown += t.run("attack zombie");
                hits++;
            }
            // Both runes are tried on every hit, so each rune's attempts equal the number of hits.
            assertEquals(hits, t.metrics("cold_strike").attempts());
            assertEquals(hits, t.metrics("vampire").attempts());
            // The player's total successes stand at 120 when the loop stops, and that earns
            // exactly one mastery point.
            assertEquals(120, PlayerRuneState.getMetricsSnapshot(id).successes());
            assertEquals(1, PlayerRuneState.getMasteryPoints(id));
            // At least one hit printed a slowness effect entry at level 3.
            assertTrue(shown.contains("effects [slowness 3"));
        }
    }

    @Test
    void aFailedConditionRecordsNothingAndTheDebugLineShowsAttempts() {
        try (TestHost t = new TestHost(run)) {
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "night", 4));
            zombie(t, 1000.0f);
            // At time 1000 Night's condition fails, so it records no attempt, and even with debug
            // on no action bar line appears.
            String day = t.run("/runedelta debug runes on", "time 1000", "attack zombie");
            assertEquals(0, t.metrics("night").attempts());
            assertFalse(day.contains("[action bar]"));
            // At 14000 the condition holds, and the debug line names the rune with its tier.
            String night = t.run("time 14000", "attack zombie");
            assertEquals(1, t.metrics("night").attempts());
            assertTrue(night.contains("[action bar] Rune Night T4: "), night);
            // With debug off the attempt still counts, rising to 2, but nothing is shown.
            assertFalse(t.run("/runedelta debug runes off", "attack zombie").contains("[action bar]"));
            assertEquals(2, t.metrics("night").attempts());
        }
    }

    @Test
    void rangedHitsRollTheBowsRunesAsCriticalArrows() {
        try (TestHost t = new TestHost(run)) {
            // A bow carrying headshot at tier 4 and marksman at tier 3.
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_8102, "headshot", 4, "marksman", 3));
            zombie(t, 100000.0f);
            untilProc(t, "headshot", "shoot zombie");
            // Headshot needs a critical hit: every fully drawn arrow is one, so it is tried as often as Marksman.
            assertEquals(t.metrics("marksman").attempts(), t.metrics("headshot").attempts());
            long shots = t.metrics("marksman").attempts();
            // A melee swing with the bow tries none of its runes, so Marksman's attempts stay at
            // the shot count.
            t.run("attack zombie");
            assertEquals(shots, t.metrics("marksman").attempts());
        }
    }

    @Test
    void immortalKeepsAllDamageOffForAWhile() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6169, runed(class_1802.field_22027, "immortal", 5));
            zombie(t, 1000.0f);
            // Health is reset to 5 before each 1-damage hit, so the player survives until Immortal
            // takes effect, for at most 400 hits.
            for (int i = 0; i < 400 && t.metrics("immortal").successes() == 0; i++) {
                player.method_6033(5.0f);
                t.run("hurt 1 zombie");
            }
            assertTrue(t.metrics("immortal").successes() > 0);
            float health = player.method_6032();
            // A 10-damage hit straight after the proc leaves health exactly unchanged.
            t.run("hurt 10 zombie");
            assertEquals(health, player.method_6032());
            // After 200 ticks the protection has ended, and even a 1-damage hit lowers health.
            t.run("tick 200", "hurt 1 zombie");
            assertTrue(player.method_6032() < health);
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
            // Each hurt is followed by a heal to 20, so the loop repeats until the checked effect
            // appears, for at most 200 hurts.
            while (!player.method_6059(class_1294.field_5906) && hurts < 200) {
                t.run("hurt 1 zombie");
                player.method_6033(20.0f);
                hurts++;
            }
            assertTrue(player.method_6059(class_1294.field_5906));
            // Glide was tried once on every hurt.
            assertEquals(hurts, t.metrics("glide").attempts());

            // A blocked 4-damage hit leaves full health and tries only Deflect, once; Glide's
            // count does not move.
            assertTrue(t.run("block on", "hurt 4 zombie").contains("health 20.0/20.0"));
            assertEquals(1, t.metrics("deflect").attempts());
            assertEquals(hurts, t.metrics("glide").attempts());

            t.run("block off");
            int saves = 0;
            // Sixty hits of 100 damage: only one is saved by Revive, so its cooldown covers the
            // rest of the run.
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
            // Spawns 1-health zombies and kills each with one hit until the player has the checked
            // effect, for at most 200 kills.
            while (!t.host.player.method_6059(class_1294.field_5904) && kills < 200) {
                zombie(t, 1.0f);
                t.run("attack zombie");
                kills++;
            }
            assertTrue(t.host.player.method_6059(class_1294.field_5904));
            // Momentum is tried once per kill, and Cold Strike is never tried on a killing blow.
            assertEquals(kills, t.metrics("momentum").attempts());
            assertEquals(0, t.metrics("cold_strike").attempts());
            zombie(t, 1000.0f);
            // A zombie that survives the hit tries Cold Strike once and Momentum not at all.
            t.run("attack zombie");
            assertEquals(kills, t.metrics("momentum").attempts());
            assertEquals(1, t.metrics("cold_strike").attempts());
            // A kill made by a hit rune's own strike (Executioner) tries no kill rune.
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "momentum", 3, "executioner", 5));
            for (int i = 0; i < 400 && t.metrics("executioner").successes() == 0; i++) {
                // Each zombie gets 1000 maximum health but only 100 current health, so Executioner
                // has a target it can finish.
                zombie(t, 1000.0f).method_6033(100.0f);
                t.run("attack zombie");
            }
            assertTrue(t.metrics("executioner").successes() > 0);
            // Momentum's count stays at the earlier kills, so Executioner's kills tried no kill
            // rune.
            assertEquals(kills, t.metrics("momentum").attempts());
        }
    }

    @Test
    void reachingTheDiscoveryTargetFullyDiscoversTheRuneAndLiftsThePenalty() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            t.host.player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "recoil", 3));
            zombie(t, 1000.0f);
            // Before discovery the 0.2 base is halved to 0.1, and Recoil's signature bonus is then
            // added on top.
            String first = t.run("/runedelta debug runes on", "attack zombie");
            assertTrue(first.contains(percent(0.2 * 0.5 + RuneSignature.procBonus("recoil"))), first);
            // The first attack already counted one use, so the loop runs the remaining uses and
            // checks before each that the rune is not yet discovered.
            for (int i = 1; i < RuneDiscoveryFeature.discoveryTargetUses("recoil"); i++) {
                assertFalse(RuneDiscoveryFeature.isFullyDiscovered(id, "recoil"));
                t.run("attack zombie");
            }
            assertTrue(RuneDiscoveryFeature.isFullyDiscovered(id, "recoil"));
            // The codex reports 20 of 20, so Recoil's target is 20 activations.
            assertTrue(t.run("/runedelta codexentry recoil").contains("Progress: 20/20 activations"));
            // Once the rune is discovered, the full 0.2 base applies before the bonus.
            assertTrue(t.run("attack zombie").contains(percent(0.2 + RuneSignature.procBonus("recoil"))));
        }
    }

    @Test
    void eachConditionGatesOnlyItsOwnRunes() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // Nine runes at tier 1 on one item, passed as alternating id and tier arguments.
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
            // Compares every rune's attempts with its expected count and names the rune on
            // failure.
            Runnable check = () -> expected.forEach((rune, count) -> assertEquals((long) count, t.metrics(rune).attempts(), rune));

            // A plain attack in clear weather tries only Clear.
            t.run("attack zombie");
            expected.put("clear", 1);
            check.run();
            // In rain and sneaking, Rain and Assassin are tried once each, and Clear is not tried.
            t.run("weather rain", "sneak on", "attack zombie", "sneak off");
            expected.put("rain", 1);
            expected.put("assassin", 1);
            check.run();
            // A sprinting hit tries Blitz, and a falling hit tries Critical. Both hits are still
            // in rain, so Rain reaches 3, then the weather clears.
            t.run("sprint on", "attack zombie", "fall on", "attack zombie", "fall off", "weather clear");
            expected.put("blitz", 1);
            expected.put("critical", 1);
            expected.put("rain", 3);
            check.run();
            // In clear weather, with the zombie at 10 health, both zombie and player burning and
            // the player at 5 health, one more attack is made.
            zombie.method_6033(10.0f);
            zombie.method_20803(100);
            player.method_20803(100);
            player.method_6033(5.0f);
            t.run("attack zombie");
            // Every count rises by one; then the four runes whose conditions did not hold on this
            // hit are set back, so Clear reaches 2.
            expected.replaceAll((rune, count) -> count + 1);
            expected.put("rain", 3);
            expected.put("assassin", 1);
            expected.put("blitz", 1);
            expected.put("critical", 1);
            check.run();
        }
    }

    @Test
    void runesDoTheWholeOfTheirDescription() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            // Decay corrodes the armour its target wears; Erode takes armour points off for a while.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "decay", 5, "erode", 5));
            class_1309 armoured = zombie(t, 100000.0f);
            // The zombie wears an armour piece for Decay to act on.
            armoured.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));
            untilProc(t, "decay", "attack zombie");
            // Damage on that armour stack shows it was corroded.
            assertTrue(armoured.method_6118(class_1304.field_6169).method_7919() > 0);
            untilProc(t, "erode", "attack zombie");
            // Erode lowers the armour attribute below the zombie's 2.0, and 400 ticks later it has
            // returned to exactly 2.0.
            assertTrue(armoured.method_45325(class_5134.field_23724) < 2.0);
            t.run("tick 400");
            assertEquals(2.0, armoured.method_45325(class_5134.field_23724));
            // The zombie is removed so it is not among the targets of the next part.
            armoured.method_31472();

            // Pyromania on the armour: the wearer's hits on a burning target deal fire damage.
            player.method_5673(class_1304.field_6173, new class_1799(class_1802.field_22022));
            player.method_5673(class_1304.field_6169, runed(class_1802.field_22027, "pyromania", 5));
            class_1309 cold = zombie(t, 100000.0f);
            // A target that is not burning does not try Pyromania at all.
            t.run("attack zombie");
            assertEquals(0, t.metrics("pyromania").attempts());
            cold.method_20803(100000);
            float before = cold.method_6032();
            untilProc(t, "pyromania", "attack zombie");
            // Over the loop, the health lost must exceed 8 for each Pyromania attempt.
            assertTrue(before - cold.method_6032() > 8.0f * t.metrics("pyromania").attempts());
            cold.method_31472();

            // Ember's fire damage rises with each proc on the same burning target.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "ember", 4));
            class_1309 burning = zombie(t, 100000.0f);
            burning.method_20803(100000);
            List<Float> emberHits = new ArrayList<>();
            // Records the health lost on the first two hits where Ember took effect, for at most
            // 400 attacks.
            for (int i = 0; i < 400 && emberHits.size() < 2; i++) {
                float health = burning.method_6032();
                long procs = t.metrics("ember").successes();
                t.run("attack zombie");
                if (t.metrics("ember").successes() > procs) {
                    emberHits.add(health - burning.method_6032());
                }
            }
            assertTrue(emberHits.get(1) > emberHits.get(0), "" + emberHits);
            burning.method_31472();

            // Echo's follow-up strike lands a little after the hit.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "echo", 4));
            class_1309 wounded = zombie(t, 100000.0f);
            wounded.method_6033(10000.0f);
            untilProc(t, "echo", "attack zombie");
            float afterHit = wounded.method_6032();
            // Within 10 ticks of the hit the target loses more health.
            t.run("tick 10");
            assertTrue(wounded.method_6032() < afterHit);
            wounded.method_31472();

            // Guillotine: a one-shot kill readies a cleave that lands on the next victim only; a kill in two hits tries nothing.
            // A cleave that kills ends the hit: the sword's hit runes are not tried on the dead victim.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "guillotine", 5, "cold_strike", 4));
            zombie(t, 10.0f);
            // Killing a 10-health zombie in two hits records no Guillotine attempt at all.
            t.run("attack zombie", "attack zombie");
            assertEquals(0, t.metrics("guillotine").attempts());
            // One-hit kills of 1-health zombies repeat until Guillotine readies its cleave.
            for (int i = 0; i < 400 && t.metrics("guillotine").successes() == 0; i++) {
                zombie(t, 1.0f);
                t.run("attack zombie");
            }
            class_1309 victim = zombie(t, 15.0f);
            long tried = t.metrics("cold_strike").attempts();
            // The 15-health victim dies on this attack, and Cold Strike's attempts stay where they
            // were.
            t.run("attack zombie");
            assertFalse(victim.method_5805());
            assertEquals(tried, t.metrics("cold_strike").attempts());
            class_1309 next = zombie(t, 1000.0f);
            t.run("attack zombie");
            // The next zombie loses only 8 (1000 to 992), so no cleave reached it.
            assertEquals(992.0f, next.method_6032());
            next.method_31472();

            // Adrenal Reset: the next swing is fully charged at once.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22025, "adrenal_reset", 4));
            zombie(t, 100000.0f);
            untilProc(t, "adrenal_reset", "attack zombie");
            // Of the two immediate swings after the proc, only the second prints "charged".
            assertFalse(t.run("attack zombie now").contains("charged"));
            assertTrue(t.run("attack zombie now").contains("charged"));
            // A swing that kills spends the charge too.
            untilProc(t, "adrenal_reset", "attack zombie");
            // A kill of a 1-health zombie with the readied swing is followed by the same pattern:
            // the kill prints no "charged", the next swing does.
            assertFalse(t.run("attack #" + zombie(t, 1.0f).method_5628() + " now").contains("charged"));
            assertTrue(t.run("attack zombie now").contains("charged"));

            // Juggernaut gives poise (knockback resistance) for a while; Null Field keeps a player from pearls.
            player.method_5673(class_1304.field_6174, runed(class_1802.field_22028, "juggernaut", 5));
            // Juggernaut on another armour slot is tried when the player is hurt.
            untilProc(t, "juggernaut", "hurt 1 zombie");
            assertTrue(player.method_45325(class_5134.field_23718) > 0.0);
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "null_field", 5));
            class_3222 steve = steve(t);
            // Null Field, tried on hits against the other player, leaves a cooldown on the item
            // stack checked for him.
            untilProc(t, "null_field", "attack #" + steve.method_5628());
            assertTrue(steve.method_7357().method_7904(new class_1799(class_1802.field_8634)));
        }
    }

    @Test
    void circumstancesInTheDescriptionGateTheAttemptLikeConditions() {
        try (TestHost t = new TestHost(run)) {
            class_3222 player = t.host.player;
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "backstab", 5, "conduit_lash", 4, "cold_blood", 4,
                    "exorcism", 5, "manaburn", 4, "scramble", 5, "disarm", 5));
            zombie(t, 100000.0f);
            // A sneaking hit, a plain hit, a hit just after being hurt and a falling hit, all from
            // the front in clear weather, try none of the circumstance runes.
            t.run("sneak on", "attack zombie", "sneak off", "attack zombie", "hurt 1 zombie", "fall on", "attack zombie", "fall off");
            for (String rune : new String[]{"backstab", "conduit_lash", "cold_blood", "manaburn", "scramble", "disarm"}) {
                assertEquals(0, t.metrics(rune).attempts(), rune);
            }
            // Exorcism was tried on all three attacks.
            assertEquals(3, t.metrics("exorcism").attempts());
            // From behind the zombie (it looks toward +z), in the rain, and calm, a hundred ticks after the hurt.
            t.run("tp 3.5 64 -2", "sneak on", "attack zombie", "sneak off", "weather rain", "attack zombie", "weather clear", "tick 100",
                    "fall on", "attack zombie", "fall off", "spawn horse", "attack horse");
            assertEquals(1, t.metrics("backstab").attempts());
            assertEquals(1, t.metrics("conduit_lash").attempts());
            assertEquals(1, t.metrics("cold_blood").attempts());
            // Exorcism rises by three, from the three zombie hits; the horse hit does not try it.
            assertEquals(6, t.metrics("exorcism").attempts());
            class_3222 steve = steve(t);
            // A falling hit on the other player tries Manaburn, Scramble and Disarm once each.
            t.run("fall on", "attack #" + steve.method_5628(), "fall off");
            for (String rune : new String[]{"manaburn", "scramble", "disarm"}) {
                assertEquals(1, t.metrics(rune).attempts(), rune);
            }
            // Disarm swaps a player target's hands.
            steve.method_5996(class_5134.field_23716).method_6192(100000.0f);
            steve.method_6033(100000.0f);
            steve.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8687));
            player.method_5673(class_1304.field_6173, runed(class_1802.field_22022, "disarm", 5));
            untilProc(t, "disarm", "attack #" + steve.method_5628());
            // The item placed in Steve's main hand ends up in his other hand.
            assertTrue(steve.method_6079().method_31574(class_1802.field_8687));

            // Deadeye Judgment only from far away; Eclipse only on night kills.
            player.method_5673(class_1304.field_6173, runed(class_1802.field_8102, "deadeye_judgment", 5, "eclipse", 5));
            // Every entity except the player is removed, so the commands below meet only the
            // zombies spawned next.
            player.method_37908().entities().stream().filter(e -> e != player).forEach(e -> e.method_31472());
            // A zombie 10 blocks away is shot, then a zombie is killed by day: neither rune is
            // tried.
            t.run("spawn zombie 10 64 0", "shoot zombie", "time 1000", "kill zombie");
            assertEquals(0, t.metrics("deadeye_judgment").attempts());
            assertEquals(0, t.metrics("eclipse").attempts());
            // A shot at 40 blocks tries Deadeye Judgment, and a kill at time 14000 tries Eclipse.
            t.run("spawn zombie 40 64 0", "shoot zombie", "time 14000", "spawn zombie 10 64 0", "kill zombie");
            assertEquals(1, t.metrics("deadeye_judgment").attempts());
            assertEquals(1, t.metrics("eclipse").attempts());
        }
    }

    @Test
    void chanceAddsEveryBonusAndFailedRollsOrConditionsPassOnlyAsForcedWithTheSkills() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            class_1799 sword = runed(class_1802.field_22022, "catalyst", 5, "night", 4, "scramble", 5, "disarm", 5);
            // Recoil at tier 3 is added to the same sword with the extra arguments applyRune
            // takes.
            RuneData.applyRune(sword, RuneRegistry.byId("recoil").orElseThrow(), 3, "keen", RuneState.PRISTINE, 10);
            t.host.player.method_5673(class_1304.field_6173, sword);
            zombie(t, 100000.0f);
            // Fixed bonuses: 0.03 + 0.02 + 0.10 (five times 0.02) = 0.15, plus Recoil's signature
            // bonus.
            double bonuses = 0.03 + 0.02 + RuneSignature.procBonus("recoil") + 5 * 0.02;
            // The shown chance is the halved base of 0.1 plus the bonuses; one attack tries
            // Catalyst once.
            assertTrue(t.run("/runedelta debug runes on", "attack zombie").contains(percent(0.2 * 0.5 + bonuses)));
            assertEquals(1, t.metrics("catalyst").attempts());

            // Three points buy all three skills, and each upgrade must succeed; the shown chance
            // then rises by 0.02 more.
            PlayerRuneState.addMasteryPoints(id, 3);
            for (String skill : new String[]{RuneMasteryFeature.RUNE_EFFICIENCY, RuneMasteryFeature.RUNIC_FLOW, RuneMasteryFeature.MASTER_CHANNELER}) {
                assertTrue(PlayerRuneState.upgradeMasterySkill(id, skill));
            }
            assertTrue(t.run("attack zombie").contains(percent(0.2 * 0.5 + 0.02 + bonuses)));

            // With debug off and time at 1000, Night's condition fails, so any attempt it records
            // passes only as forced.
            t.run("/runedelta debug runes off", "time 1000");
            PlayerRuneState.RuneMetricsEntry recoilBefore = t.metrics("recoil");
            PlayerRuneState.RuneMetricsEntry catalystBefore = t.metrics("catalyst");
            for (int i = 0; i < 400; i++) {
                // None of the 400 attacks prints "Cannot".
                assertFalse(t.run("attack zombie").contains("Cannot"));
            }
            // Forced past their player-only circumstance, Scramble and Disarm leave a zombie alone.
            assertTrue(t.metrics("scramble").forcedSuccesses() > 0 && t.metrics("disarm").forcedSuccesses() > 0);
            PlayerRuneState.RuneMetricsEntry night = t.metrics("night");
            assertTrue(night.attempts() > 0);
            // Every Night attempt was forced, and each counted as a success.
            assertEquals(night.attempts(), night.forcedSuccesses());
            assertEquals(night.attempts(), night.successes());
            PlayerRuneState.RuneMetricsEntry recoil = t.metrics("recoil");
            // Recoil has some forced successes but fewer than all its successes, so some of its
            // rolls passed on their own.
            assertTrue(recoil.forcedSuccesses() > 0 && recoil.forcedSuccesses() < recoil.successes());
            // The Catalyst boosted each of Recoil's rolls, never Night's forced ones; a roll forced after it failed is no success.
            assertEquals(recoil.attempts() - recoilBefore.attempts(), t.metrics("catalyst").attempts() - catalystBefore.attempts());
            // Catalyst's new successes equal Recoil's new successes that were not forced.
            assertEquals(recoil.successes() - recoil.forcedSuccesses() - recoilBefore.successes() + recoilBefore.forcedSuccesses(),
                    t.metrics("catalyst").successes() - catalystBefore.successes());
        }
    }
}
