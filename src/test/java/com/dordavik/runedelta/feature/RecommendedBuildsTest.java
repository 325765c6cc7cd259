/*
 * Bootstraps the rune registry and then checks that each of the ten recommended build templates
 * names only rune ids the registry can resolve.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class RecommendedBuildsTest {
    @Test
    void buildsNameRegisteredRunes() {
        RuneRegistry.bootstrap();
        assertEquals(10, RecommendedBuilds.all().size());
        for (RecommendedBuilds.BuildTemplate build : RecommendedBuilds.all()) {
            // The weapon, armour and support lists are joined, and a failure names the build and
            // the unknown id.
            Stream.of(build.weaponRunes(), build.armorRunes(), build.supportRunes()).flatMap(java.util.List::stream)
                    .forEach(id -> assertTrue(RuneRegistry.byId(id).isPresent(), build.id() + " names " + id));
        }
    }
}
