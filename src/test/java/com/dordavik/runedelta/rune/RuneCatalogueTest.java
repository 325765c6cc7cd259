package com.dordavik.runedelta.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Random;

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
    void catalogueRegistersOnceLooksUpPicksAndScalesChances() {
        assertEquals(149, RuneRegistry.all().size());
        RuneRegistry.bootstrap();
        assertEquals(149, RuneRegistry.all().size());

        assertEquals("catalyst", RuneRegistry.byId("CaTaLyst").orElseThrow().id());
        assertTrue(RuneRegistry.byId(" ").isEmpty());
        assertTrue(RuneRegistry.byId(null).isEmpty());
        assertTrue(RuneRegistry.byId("no_such_rune").isEmpty());

        List<RuneDefinition> pool = List.of(RuneRegistry.byId("swift").orElseThrow(), RuneRegistry.byId("glide").orElseThrow());
        class_5819 random = class_5819.method_43049(7L);
        for (int i = 0; i < 50; i++) {
            assertTrue(pool.contains(RuneRegistry.weightedPick(random, pool)));
            assertTrue(pool.contains(RuneRegistry.weightedPick(new Random(i), pool)));
        }
        assertTrue(RuneRegistry.all().contains(RuneRegistry.weightedPick(random, List.of())));
        assertTrue(RuneRegistry.all().contains(RuneRegistry.weightedPick(new Random(1), null)));

        assertEquals(10.0, RuneRegistry.activationChancePercent("critical", 0));
        assertEquals(10.0, RuneRegistry.activationChancePercent("critical", 1));
        assertEquals(20.0, RuneRegistry.activationChancePercent("critical", 3));
        assertEquals(75.0, RuneRegistry.activationChancePercent("critical", 14));
        assertEquals(75.0, RuneRegistry.activationChancePercent("critical", 40));
    }

    @Test
    void definitionNormalisesItsFieldsAndClampsTiers() {
        RuneDefinition rune = new RuneDefinition("x", "X", RuneRarity.RARE, 0, RuneFamily.BURST, null, EnumSet.noneOf(RuneTarget.class), null, 0.25);
        assertEquals(1, rune.maxTier());
        assertEquals(EnumSet.of(RuneTarget.ANY), rune.targets());
        assertEquals(RuneCondition.ALWAYS, rune.condition());
        assertEquals("Empowers this item at tier 1.", rune.describeTier(9));
        RuneDefinition tiered = new RuneDefinition("y", "Y", RuneRarity.RARE, 3, RuneFamily.BURST, t -> "T" + t, EnumSet.of(RuneTarget.MELEE));
        assertEquals("T3", tiered.describeTier(7));
        assertEquals("T1", tiered.describeTier(-2));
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
        for (RuneTarget target : RuneTarget.values()) {
            assertFalse(target.matches(class_1799.field_8037));
        }
        RuneDefinition armorOnly = RuneRegistry.byId("swift").orElseThrow();
        assertFalse(armorOnly.canApply(sword));
        assertTrue(armorOnly.canApply(new class_1799(class_1802.field_22028)));
    }

    @Test
    void stateModifierAndSignatureRules() {
        assertSame(RuneState.PRISTINE, RuneState.byId("PRISTINE"));
        assertSame(RuneState.NORMAL, RuneState.byId("odd"));
        assertSame(RuneState.PRISTINE, RuneState.rollSpawnState(fixed(0.01)));
        assertSame(RuneState.UNSTABLE, RuneState.rollSpawnState(fixed(0.16)));
        assertSame(RuneState.NORMAL, RuneState.rollSpawnState(fixed(0.17)));
        assertSame(RuneState.NORMAL, RuneState.rollSpawnState((class_5819) null));
        assertSame(RuneBookModifier.FOCUSED, RuneBookModifier.byId("Focused"));
        assertNull(RuneBookModifier.byId("blunt"));
        for (RuneDefinition rune : RuneRegistry.all()) {
            double proc = RuneSignature.procBonus(rune.id());
            assertTrue(proc >= -0.012 && proc <= 0.018);
            double duration = RuneSignature.durationMultiplier(rune.id());
            assertTrue(duration >= 0.88 && duration <= 1.22);
            double potency = RuneSignature.potencyMultiplier(rune.id());
            assertTrue(potency >= 0.86 && potency <= 1.18);
            assertEquals(potency, RuneSignature.potencyMultiplier(rune.id().toUpperCase()));
        }
        assertNotEquals(RuneSignature.procBonus("swift"), RuneSignature.procBonus("glide"));
    }

    private static class_5819 fixed(double value) {
        return new FixedRandom(value);
    }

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
