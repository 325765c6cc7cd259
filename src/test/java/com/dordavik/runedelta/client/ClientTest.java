/*
 * Exercises client behaviour against a TestHost running in a temporary directory. The tests cover
 * server-to-client metrics sync, rune book and runed item tooltips, the boss countdown and charge
 * bar on the HUD, and the screen keybindings. They also check config screen validation with
 * persistence across a second TestHost on the same directory, and glint tints along with the mixin
 * classes listed in the mixin config.
 */
package com.dordavik.runedelta.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneConfig;

import devhost.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    @TempDir
    Path run;

    @Test
    void serverChangeReachesTheClientThroughTheSync() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            test.run("op on", "/runedelta giverune swift 2");
            for (int i = 0; i < 5; i++) {
                // Records five successful swift procs straight into server-side state, without any
                // combat.
                PlayerRuneState.recordRuneProc(id, "swift", true, false);
            }
            test.run("sync");
            // The client's receiver got the changed metrics, and the tooltip shows them.
            String received = test.run("tick 20", "sync");
            assertTrue(received.contains("metrics={attempts=5, successes=5"), received);
            // Five recorded successes count toward swift's 20 discovery activations.
            assertTrue(test.run("tooltip 1").contains("Discovery: 5 / 20 activations"));
        }
    }

    @Test
    void tooltipsMaskUndiscoveredRunesUntilCreative() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on", "/runedelta giverune swift 2");
            // Slot 2 gets a stack carrying Critical at tier 2, next to the swift book in slot 1.
            test.host.player.method_31548().method_5447(2, TestHost.runed(class_1802.field_8371, "critical", 2));
            String masked = test.run("tooltip 1", "tooltip 2", "tooltip 0");
            // The undiscovered book still shows its tier, state, family and target, but not its
            // effect text.
            assertTrue(masked.contains("  Tier 2/3\n  State: Normal\n  Family: Mobility\n  Use on: Armor\n  Effect: "), masked);
            assertTrue(masked.contains("Discovery: 0 / 20 activations\n  Proc penalty: 50% until fully discovered\n"), masked);
            assertFalse(masked.contains("Grants a passive speed boost") || masked.contains("Critical T2"), masked);
            // The runed item lists its rune only masked, with tier and activation progress; slot 0
            // holds the guide.
            assertTrue(masked.matches("(?s).*  Runes\n  - .* T2 \\[0 / \\d+ activations]\n> tooltip 0\n  RuneDelta Guide\n"), masked);

            String full = test.run("creative on", "tooltip 1", "tooltip 2");
            assertTrue(full.contains("  Effect: Grants a passive speed boost.\n"), full);
            assertFalse(full.contains("Discovery:"), full);
            // In creative mode the rune is named plainly, with no discovery line.
            assertTrue(full.endsWith("  Runes\n  - Critical T2\n"), full);
            // A name the player gave the book, as an anvil sets it, stays once the book is read.
            test.host.player.method_31548().method_5438(1).method_57379(class_9334.field_49631, class_2561.method_43470("Sprint Notes"));
            assertTrue(test.run("tooltip 1", "inv").contains("slot 1: 1 runedelta:rune_book \"Sprint Notes\""));
        }
    }

    @Test
    void hudCountsDownToTheBossAndShowsTheCyberbootsCharge() {
        try (TestHost test = new TestHost(run)) {
            // 5000 ticks earlier gives 250 more seconds at 20 ticks per second, taking the
            // countdown from 00:50 to 05:00; the color shifts from red to yellow.
            assertTrue(test.run("time 17000", "hud").contains("\"Rune Boss: 00:50\" gold+red"));
            assertTrue(test.run("time 12000", "hud").contains("\"Rune Boss: 05:00\" gold+yellow"));
            test.host.player.method_5673(class_1304.field_6166, TestHost.runed(class_1802.field_22030, "cyberboots", 1));
            String charging = test.run("sneak on", "tick 31", "hud");
            // After 31 ticks of sneaking the bar fills 91 of 182 pixels, half the track.
            assertTrue(charging.contains("fill 336,451 182x5 #80000000\n  fill 336,451 91x5 #FFFFFFFF"), charging);
            // Releasing sneak removes the bar entirely.
            assertFalse(test.run("sneak off", "tick 1", "hud").contains("fill"));
            // K hides the HUD, so the hud command prints nothing.
            assertEquals("> key K\n> hud\n", test.run("key K", "hud"));
            test.run("key K");
        }
    }

    @Test
    void keysOpenTheScreensAndIOpensTheHeldBook() {
        try (TestHost test = new TestHost(run)) {
            for (String key : new String[]{"R Rune Codex", "B Rune Builds", "M Rune Metrics", "Y Rune Mastery Tree", "O Rune Family Mastery"}) {
                // Each entry holds the key letter at index 0 and the screen title from index 2.
                assertEquals("> key " + key.charAt(0) + "\nScreen: " + key.substring(2) + "\n> esc\nScreen closed.\n", test.run("key " + key.charAt(0), "esc"));
            }
            assertTrue(test.run("key I").contains("[chat] Hover a Rune Book and press I to open its codex entry."));
            String opened = test.run("op on", "/runedelta giverune swift 2", "hand main 1", "key I", "screen");
            assertTrue(opened.contains("Screen: Rune Codex") && opened.contains("field 305,18 244x18 \"swift\""), opened);
        }
    }

    @Test
    void configScreenChecksEachFieldAndSavesForTheNextStart() throws Exception {
        // Each clear list focuses a field and deletes up to five characters, enough for the values
        // typed here.
        List<String> clearMax = new ArrayList<>(List.of("click 220 55"));
        clearMax.addAll(Collections.nCopies(5, "press backspace"));
        List<String> clearDiamond = new ArrayList<>(List.of("click 220 87"));
        clearDiamond.addAll(Collections.nCopies(5, "press backspace"));
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.run("modmenu", "screen").contains("field 217,84 190x18 \"0.070\""));
            test.run(clearMax.toArray(String[]::new));
            // The click at 200,455 saves; an invalid field keeps the screen open and shows a red
            // message instead.
            assertTrue(test.run("type x", "click 200 455", "screen").contains("\"Max Runes / Item must be a whole number.\" red"));
            test.run(clearMax.toArray(String[]::new));
            assertTrue(test.run("type 0", "click 200 455", "screen").contains("\"Max Runes / Item must be >= 1.\" red"));
            test.run(clearMax.toArray(String[]::new));
            test.run("type 3");
            test.run(clearDiamond.toArray(String[]::new));
            assertTrue(test.run("type abc", "click 200 455", "screen").contains("\"Diamond Fragment Chance must be a decimal number.\""));
            test.run(clearDiamond.toArray(String[]::new));
            assertTrue(test.run("type 1.5", "click 200 455", "screen").contains("\"Diamond Fragment Chance must be between 0.0 and 1.0.\""));
            test.run(clearDiamond.toArray(String[]::new));
            // Each click flips one toggle, turning both features off.
            String toggled = test.run("type 0.5", "click 440 205", "click 440 237", "screen");
            assertTrue(toggled.contains("\"Enable Rune Bosses: OFF\"") && toggled.contains("\"Enable Crusaders: OFF\""), toggled);
            assertTrue(test.run("click 200 455").contains("Screen closed."));
            assertTrue(test.run("modmenu", "click 280 455", "screen").contains("\"Defaults loaded. Click Save to apply.\""));
            // This button closes without saving: the second host still reads 3 and 0.5, not the
            // loaded defaults.
            assertTrue(test.run("click 600 455").contains("Screen closed."));
            assertTrue(test.run("modmenu", "click 360 455").contains("Screen: Rune Codex"));
            assertTrue(test.run("modmenu", "click 440 455").contains("Screen: Rune Builds"));
            assertTrue(test.run("modmenu", "click 520 455").contains("Screen: Rune Metrics"));
        }
        assertTrue(Files.readString(run.resolve("config/runedelta.json")).contains("\"enable_bosses\": false"));
        // A new TestHost on the same directory reads the saved values back.
        try (TestHost ignored = new TestHost(run)) {
            assertEquals(3, RuneConfig.maxRunesPerItem());
            assertEquals(0.5, RuneConfig.diamondFragmentChance());
        }
    }

    @Test
    void glintTintFollowsTheStackTheModelManagerMixinSets() throws Exception {
        try (TestHost test = new TestHost(run)) {
            test.host.player.method_31548().method_5447(1, new class_1799(class_1802.field_8371));
            test.host.player.method_31548().method_5447(2, TestHost.runed(class_1802.field_8371, "critical", 1));
            test.host.player.method_31548().method_5447(3, TestHost.runed(class_1802.field_8371, "critical", 1));
            // Enchanting slot 3 turns its tint from gold to jade, while slot 2 keeps the gold of a
            // runed item and slot 1 has no tint.
            test.run("enchant 3");
            assertEquals("> glint 1\nGlint tint NONE\n> glint 2\nGlint tint GOLD\n> glint 3\nGlint tint JADE\n", test.run("glint 1", "glint 2", "glint 3"));
        }
        String mixins = new String(getClass().getResourceAsStream("/runedelta.mixins.json").readAllBytes());
        // Each glint mixin must be listed in the mixin config and load as a class.
        for (String mixin : new String[]{"ItemModelManagerGlintMixin", "ItemRendererGlintMixin", "ItemStackGlintMixin"}) {
            assertTrue(mixins.contains("\"" + mixin + "\""));
            Class.forName("com.dordavik.runedelta.mixin." + mixin);
        }
    }
}
