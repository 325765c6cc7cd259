/*
 * Tests the rune catalogue with no running host. RuneRegistry.bootstrap fills the registry once
 * for the class; the tests then check id lookup, weighted picks and which items each RuneTarget
 * accepts. They also check RuneState parsing and spawn rolls, RuneBookModifier lookup and the
 * bounds of every RuneSignature value. FixedRandom returns a chosen double, so a spawn roll's
 * outcome is set by the test.
 */
package com.dordavik.runedelta.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_5819;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RuneCatalogueTest {
    @BeforeAll
    static void bootstrap() {
        RuneRegistry.bootstrap();
    }

    @Test
    void catalogueLooksUpAndPicksByWeight() {
        // Lookup ignores case, and returns empty for a blank, null or unknown id.
        assertEquals("catalyst", RuneRegistry.byId("CaTaLyst").orElseThrow().id());
        assertTrue(RuneRegistry.byId(" ").isEmpty());
        assertTrue(RuneRegistry.byId(null).isEmpty());
        assertTrue(RuneRegistry.byId("no_such_rune").isEmpty());

        // The ultra-rare id weighs 0.03 against 1.0 for each other rune, with the game's random the mod passes.
        RuneDefinition ultraRare = new RuneDefinition(RuneRegistry.ULTRA_RARE_RUNE_ID, "Ultra", RuneRarity.LEGENDARY, 1, RuneFamily.BURST, t -> "",
                EnumSet.of(RuneTarget.ANY));
        List<RuneDefinition> pool = List.of(RuneRegistry.byId("swift").orElseThrow(), RuneRegistry.byId("glide").orElseThrow(), ultraRare);
        // Seed 7 makes the counts repeat on every run; the ultra-rare's expected share of 3000
        // picks is 3000 × 0.03 / 2.03, about 44, well under the bound of 100.
        class_5819 random = class_5819.method_43049(7L);
        Map<String, Integer> picks = new HashMap<>();
        for (int i = 0; i < 3000; i++) {
            picks.merge(RuneRegistry.weightedPick(random, pool).id(), 1, Integer::sum);
        }
        assertTrue(picks.get("swift") > 1300 && picks.get("glide") > 1300, picks.toString());
        assertTrue(picks.getOrDefault(RuneRegistry.ULTRA_RARE_RUNE_ID, 0) < 100, picks.toString());
        // Even an empty pool returns a registered rune.
        assertTrue(RuneRegistry.all().contains(RuneRegistry.weightedPick(random, List.of())));
    }

    @Test
    void targetsMatchTheGameItems() {
        class_1799 sword = new class_1799(class_1802.field_8371);
        class_1799 axe = new class_1799(class_1802.field_8475);
        assertTrue(RuneTarget.MELEE.matches(sword));
        assertFalse(RuneTarget.AXE.matches(sword));
        assertTrue(RuneTarget.AXE.matches(axe) && RuneTarget.MELEE.matches(axe) && RuneTarget.TOOL.matches(axe));
        assertTrue(RuneTarget.RANGED.matches(new class_1799(class_1802.field_8102)));
        assertTrue(RuneTarget.TOOL.matches(new class_1799(class_1802.field_22024)));
        assertTrue(RuneTarget.ARMOR.matches(new class_1799(class_1802.field_22028)));
        assertTrue(RuneTarget.SHIELD.matches(new class_1799(class_1802.field_8255)));
        // No target matches the field_8037 stack.
        for (RuneTarget target : RuneTarget.values()) {
            assertFalse(target.matches(class_1799.field_8037));
        }
    }

    @Test
    void stateModifierAndSignatureRules() {
        assertSame(RuneState.PRISTINE, RuneState.byId("PRISTINE"));
        // An unknown id falls back to NORMAL, while RuneBookModifier.byId returns null for one.
        assertSame(RuneState.NORMAL, RuneState.byId("odd"));
        // Rolls of 0.01, 0.16 and 0.17 give PRISTINE, UNSTABLE and NORMAL, so the cut-offs lie
        // between those values.
        assertSame(RuneState.PRISTINE, RuneState.rollSpawnState(fixed(0.01)));
        assertSame(RuneState.UNSTABLE, RuneState.rollSpawnState(fixed(0.16)));
        assertSame(RuneState.NORMAL, RuneState.rollSpawnState(fixed(0.17)));
        assertSame(RuneBookModifier.FOCUSED, RuneBookModifier.byId("Focused"));
        assertNull(RuneBookModifier.byId("blunt"));
        // Each rune's signature values must stay inside fixed ranges, and potency must be the same
        // for the upper-case id.
        for (RuneDefinition rune : RuneRegistry.all()) {
            double proc = RuneSignature.procBonus(rune.id());
            assertTrue(proc >= -0.012 && proc <= 0.018);
            double duration = RuneSignature.durationMultiplier(rune.id());
            assertTrue(duration >= 0.88 && duration <= 1.22);
            double potency = RuneSignature.potencyMultiplier(rune.id());
            assertTrue(potency >= 0.86 && potency <= 1.18);
            assertEquals(potency, RuneSignature.potencyMultiplier(rune.id().toUpperCase()));
        }
        // Two different ids must not give the same proc bonus.
        assertNotEquals(RuneSignature.procBonus("swift"), RuneSignature.procBonus("glide"));
    }

    private static class_5819 fixed(double value) {
        return new FixedRandom(value);
    }

    /**
     * method_43058 and method_43057 return the chosen value; every other method returns 0 or
     * false.
     */
    private record FixedRandom(double value) implements class_5819 {
        @Override public int method_43048(int bound) { return 0; }
        @Override public int method_43054() { return 0; }
        @Override public double method_43058() { return value; }
        @Override public float method_43057() { return (float) value; }
        @Override public boolean method_43056() { return false; }
        @Override public double method_43059() { return 0; }
        @Override public long method_43055() { return 0; }
    }
}
