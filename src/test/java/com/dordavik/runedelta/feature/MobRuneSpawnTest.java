/*
 * Checks that hostile mobs roll once for runed gear. The config sets the chance to 1.0 so every
 * spawn rolls. Zombies are spawned first in the overworld and then in the nether. The helper
 * gathers the rune ids their equipment carries and asserts the roll tag and the rarity cap, and
 * the two lists are compared by rune family. One mob is then sent through the entity load event
 * five times to show its gear is not rolled again.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneFamily;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobRuneSpawnTest {
    @TempDir
    Path run;

    @Test
    void hostileMobsRollOnceForRunedGearWithCursedRunesOnlyInTheNether() throws Exception {
        // Written before the host opens so the chance of 1.0 is in force from the first spawn.
        TestHost.config(run, "{\"drops\":{\"mobs\":{\"hostile_rune_chance\":1.0}}}");
        try (TestHost test = new TestHost(run)) {
            test.run("difficulty hard");
            List<String> overworld = spawnZombies(test);
            test.run("dim nether");
            List<String> nether = spawnZombies(test);
            assertFalse(overworld.isEmpty());
            assertTrue(overworld.stream().noneMatch(id -> RuneRegistry.byId(id).orElseThrow().family() == RuneFamily.CURSED), overworld.toString());
            // Cursed runes never appear in the overworld list but do appear at least once among
            // the nether rolls.
            assertTrue(nether.stream().anyMatch(id -> RuneRegistry.byId(id).orElseThrow().family() == RuneFamily.CURSED), nether.toString());
            // At least one listed entity reports a drop chance of 0.25 for rolled gear.
            assertTrue(test.run("entities").contains("(drop 0.25)"));
            // A mob loaded again, as a chunk reload loads it, keeps the gear of its one roll.
            class_1308 mob = (class_1308) test.host.player.method_37908().entities().stream().filter(e -> e instanceof class_1308).findFirst().orElseThrow();
            List<String> gear = new ArrayList<>();
            for (class_1304 slot : class_1304.values()) {
                gear.add(mob.method_6118(slot).toString() + RuneData.readAppliedRunes(mob.method_6118(slot)));
            }
            for (int i = 0; i < 5; i++) {
                // The load event is fired directly, as the server fires it when a chunk loads the
                // mob again.
                ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(mob, test.host.player.method_51469());
            }
            for (class_1304 slot : class_1304.values()) {
                // The snapshot was filled in enum order, so slot.ordinal() picks the same slot's
                // entry.
                assertEquals(gear.get(slot.ordinal()), mob.method_6118(slot).toString() + RuneData.readAppliedRunes(mob.method_6118(slot)));
            }
        }
    }

    /** Spawns 30 zombies and returns every rune they wear; each must carry the roll tag and runes within hard's rarity cap. */
    private static List<String> spawnZombies(TestHost test) {
        List<String> runes = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            test.run("spawn zombie");
        }
        // Scans every entity of the player's current world, so each call sees only the dimension
        // it spawned in.
        for (class_1297 entity : test.host.player.method_37908().entities()) {
            if (entity instanceof class_1308 mob) {
                // Each mob must carry the tag that marks its roll as done, whether or not it got
                // runes.
                assertTrue(mob.method_5752().contains("runedelta_spawn_checked"));
                for (class_1304 slot : class_1304.values()) {
                    runes.addAll(RuneData.readAppliedRunes(mob.method_6118(slot)).keySet());
                }
            }
        }
        // Rank 4 is the cap for hard; any rune above it fails with the whole list shown.
        assertTrue(runes.stream().allMatch(id -> RuneRegistry.byId(id).orElseThrow().rarity().rank() <= 4), runes.toString());
        return runes;
    }
}
