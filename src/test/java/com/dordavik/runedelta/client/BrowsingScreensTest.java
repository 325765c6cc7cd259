/*
 * Drives the five rune screens through a scripted TestHost session and checks the text frames they
 * draw. Each test builds a TestHost on its own temporary directory, sends key, press, click and
 * type commands through run, and asserts on the returned transcript. The tests cover codex
 * masking, filters and search, build listing and the G key, metrics paging, the mastery tree,
 * family mastery, and switching between screens. fight seeds the discovery and metrics state that
 * the codex and metrics tests read; rows and search parse and drive the codex list.
 */
package com.dordavik.runedelta.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RecommendedBuilds;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowsingScreensTest {
    /**
     * JUnit injects a new directory per test, so each TestHost here works in its own directory.
     */
    @TempDir
    Path run;

    /** The Bulwark Anchor kit's sword hits 20 zombies: Recoil (always tried, 20 to discover) is then fully discovered. */
    private static void fight(TestHost t) {
        // Operator rights come before the buildkit command; the sword then goes into the main hand
        // for the attacks.
        t.run("op on", "/runedelta buildkit bulwark_anchor", "hand main netherite_sword");
        // Each zombie takes two hits and dies on the third; the killing blows try no hit rune.
        for (int i = 0; i < 30; i++) {
            // Thirty attacks with every third one killing leaves 20 non-killing hits, exactly the
            // 20 attempts Recoil needs.
            t.run("spawn zombie", "attack zombie");
        }
    }

    /** How many rune rows the codex list shows. */
    private static long rows(String screen) {
        // A row is a text draw at x 20 whose label starts with COL or MISS, so headers and footers
        // at other positions are not counted.
        return Pattern.compile("text 20,\\d+ \"(COL|MISS) ").matcher(screen).results().count();
    }

    /** Types the search text into the codex's field after emptying it, and returns the frame. */
    private static String search(TestHost t, String text) {
        // The click at 400,25 focuses the search field before any keys are sent.
        t.run("click 400 25");
        // Twelve backspaces clear any earlier search; the longest one used here, "opportunist",
        // has 11 characters.
        for (int i = 0; i < 12; i++) {
            t.run("press backspace");
        }
        // Only the type and screen output is returned, so the click and backspace echoes are left
        // out of the frame.
        return t.run("type " + text, "screen");
    }

    private static String chance(String runeId, double factor) {
        // Builds the expected tier-1 proc line from the registry's own percentage times factor;
        // Locale.ROOT keeps the decimal point, and factor 0.5 models the undiscovered penalty.
        return String.format(Locale.ROOT, "\"Proc Chance T1: %.1f%%\"", RuneRegistry.activationChancePercent(runeId, 1) * factor);
    }

    @Test
    void codexListsMasksFiltersSearchesAndShowsDetails() {
        try (TestHost t = new TestHost(run)) {
            fight(t);
            String list = t.run("key R", "screen");
            // Only Recoil is discovered after fight; 149 runes at 22 rows per page need 7 pages,
            // since 6 pages hold only 132.
            assertTrue(list.contains("\"COL Recoil\" green+white") && list.contains("\"Discovered: 1/149\"")
                    && list.contains("\"Page 1/7  [LEFT/RIGHT]\"") && rows(list) == 22 && !list.contains("Opportunist"), list);
            // Two steps right and one left land on page 2, checking paging in both directions.
            assertTrue(t.run("press right", "press right", "press left", "screen").contains("\"Page 2/7  [LEFT/RIGHT]\""));
            // Each of F, T and S advances one filter or sort step, and changing a filter sends the
            // list back to page 1.
            String cycled = t.run("press f", "press t", "press s", "screen");
            assertTrue(cycled.contains("\"Family[F]: Burst\"") && cycled.contains("\"Target[T]: Melee\"")
                    && cycled.contains("\"Sort[S]: Name\"") && cycled.contains("Page 1/"), cycled);
            String reset = t.run("press home", "screen");
            assertTrue(reset.contains("\"Family[F]: Any\"") && reset.contains("\"Target[T]: Any\"") && reset.contains("\"Sort[S]: Rarity\""), reset);

            // Once the search field has focus, the following F is not taken as the family-cycle
            // key, so the family filter stays unchanged.
            String recoil = search(t, "recoil") + t.run("press f", "screen");
            assertTrue(recoil.contains("text 437,64 \"Recoil [Basic]\"") && rows(recoil) == 2 && !recoil.contains("Family[F]: Burst")
                    && recoil.contains(chance("recoil", 1.0)) && !recoil.contains("Undiscovered penalty"), recoil);
            // Clicking the first row at y 62 opens the details overlay.
            String overlay = t.run("click 60 62", "screen");
            assertTrue(overlay.contains("text 197,123 \"Recoil Details\" white") && overlay.contains("\"Click anywhere to close\" dark_gray"), overlay);
            // The first click closes the overlay before the next search; Opportunist is
            // undiscovered, so its chance is halved.
            String unknown = t.run("click 60 62") + search(t, "opportunist");
            assertTrue(unknown.contains(chance("opportunist", 0.5)) && unknown.contains("\"Undiscovered penalty active: 50% proc rate\""), unknown);
            String legendary = search(t, "legendary");
            // Splitting on the Legendary suffix yields 10 pieces, meaning exactly 9 rows carry it,
            // matching the 9 counted rows.
            assertTrue(rows(legendary) == 9 && legendary.split("\\| Legendary\"").length == 10, legendary);
            String control = search(t, "control");
            // "control" matches a whole family, so a full page of 22 rows is shown, with a second
            // page after it.
            assertTrue(rows(control) == 22 && control.contains("Page 1/2") && control.contains("\"Family: Control\""), control);
            String none = search(t, "zz");
            assertTrue(none.contains("\"No runes match current filters.\"") && rows(none) == 0, none);
            // Creative mode counts every rune as discovered.
            assertTrue(t.run("creative on", "screen").contains("\"Discovered: 149/149\""));
        }
    }

    @Test
    void buildsShowEachBuildAndGClaimsTheKitOrTheChecklist() {
        try (TestHost t = new TestHost(run)) {
            String first = t.run("key B", "screen");
            // Every template from RecommendedBuilds.all must appear as a gold list entry.
            for (RecommendedBuilds.BuildTemplate build : RecommendedBuilds.all()) {
                assertTrue(first.contains("\"" + build.name() + "\" gold"), build.name());
            }
            // With nothing chosen yet, the detail panel shows Inferno Reaper along with its
            // reasoning and counterplay lines.
            assertTrue(first.contains("text 437,64 \"Inferno Reaper\"") && first.contains("\"Why it works: ") && first.contains("\"Counterplay: "), first);
            assertTrue(t.run("press down", "screen").contains("text 437,64 \"Deadeye Siege\""));
            String chosen = t.run("press right", "click 60 185", "screen");
            assertTrue(chosen.contains("text 437,64 \"Raid Breaker\"") && chosen.contains("\"Page 1/1  [LEFT/RIGHT]\""), chosen);
            // The checklist shows activation progress toward T4 and hides the undiscovered rune
            // name Critical.
            assertTrue(chosen.contains("[0 / 20 activations] (T4)") && !chosen.contains("Critical"), chosen);
            // Without creative mode only the checklist book is given, and the chat message notes
            // that OP is needed for the full kit.
            assertEquals("> key G\n[chat] Given build checklist book for 'Raid Breaker'. OP is required for full kit.\n", t.run("key G"));
            String full = t.run("creative on", "screen");
            // Creative mode reveals the rune names in the weapon and armor lines.
            assertTrue(full.contains("\"Weapon: Critical (T4), Devastation (T5)") && full.contains("Titan (T3), Growth (T4)"), full);
        }
    }

    @Test
    void metricsShowTheFightsAttemptsProcsAndRatesPaged() {
        try (TestHost t = new TestHost(run)) {
            fight(t);
            // Snapshots the player's metrics before the screen opens, giving the numbers the
            // header must match.
            PlayerRuneState.RuneMetricsSnapshot fought = PlayerRuneState.getMetricsSnapshot(t.host.player.method_5667());
            String shown = t.run("key M", "screen");
            // Matches three consecutive lines at y 86, 96 and 106 in one string, so their order
            // and spacing are checked too.
            assertTrue(shown.contains(String.format(Locale.ROOT, "\"Attempts: %d\" gray\n  text 437,86 \"Procs: %d\" gray\n"
                    + "  text 437,96 \"Forced Procs: 0\" gray\n  text 437,106 \"Success Rate: %.1f%%\"",
                    fought.attempts(), fought.successes(), fought.successRate())), shown);
            // Recoil's rate is its successes over its 20 attempts, times 100.
            assertTrue(shown.contains(String.format(Locale.ROOT, "text 20,62 \"Recoil\" white\n  text 361,62 \"%.1f%%\"",
                    100.0 * t.metrics("recoil").successes() / 20)) && shown.contains("\"Page 1/1  [LEFT/RIGHT]\""), shown);
            assertTrue(t.run("click 60 62", "screen").contains("\"Recoil\" gold\n  text 437,134 \"Attempts: 20\""));
            // Recording one failed proc for every registered rune gives each rune a metrics row,
            // which fills 7 pages.
            for (RuneDefinition rune : RuneRegistry.all()) {
                PlayerRuneState.recordRuneProc(t.host.player.method_5667(), rune.id(), false, false);
            }
            assertTrue(t.run("press right", "press right", "press left", "screen").contains("\"Page 2/7  [LEFT/RIGHT]\""));
        }
    }

    @Test
    void masteryTreeOpensDetailsUnlocksOnRightClickAndMovesWithArrows() {
        try (TestHost t = new TestHost(run)) {
            UUID id = t.host.player.method_5667();
            t.run("op on", "/runedelta buildkit raid_breaker");
            String tree = t.run("key Y", "screen");
            // The node whose counter is drawn at 143,85 starts at 0 of 3 levels.
            assertTrue(tree.contains("\"Mastery Points: " + PlayerRuneState.getMasteryPoints(id) + "\"") && tree.contains("text 143,85 \"0/3\""), tree);
            // A right click spends a point and raises runic_literacy to level 1.
            String unlocked = t.run("click 150 70 right", "screen");
            assertEquals(1, PlayerRuneState.getMasteryLevel(id, "runic_literacy"));
            // The bar at 145,55 fills 24 of its 120 pixels, which is 1/5, matching the 1/5 counter
            // above it.
            assertTrue(unlocked.contains("\"Mastery Points: " + PlayerRuneState.getMasteryPoints(id) + "\"") && unlocked.contains("text 143,85 \"1/3\"")
                    && unlocked.contains("text 209,44 \"1/5\" gray\n  fill 145,55 120x4 #55000000\n  fill 145,55 24x4 #AA33CCFF"), unlocked);
            // A left click on the same node opens its details instead of unlocking it.
            String details = t.run("click 150 70", "screen");
            assertTrue(details.contains("\"Runic Literacy\" gold") && details.contains("\"Level 1/3 | Branch: Discovery\""), details);
            // Enter closes the details panel.
            assertFalse(t.run("press enter", "screen").contains("Runic Literacy"));
            // The arrow keys move the 22x22 highlight box from node to node.
            assertTrue(t.run("press right", "screen").contains("fill 403,62 22x22 #AA5D4AA4"));
            assertTrue(t.run("press down", "press left", "screen").contains("fill 145,96 22x22 #AA5D4AA4"));
            // The first esc closes only the details; the second closes the screen, so "Screen
            // closed." appears once.
            assertEquals("> click 150 70\n> esc\n> esc\nScreen closed.\n", t.run("click 150 70", "esc", "esc"));
        }
    }

    @Test
    void familyMasteryShowsLockedUnlockedAscendedAndBonuses() {
        try (TestHost t = new TestHost(run)) {
            t.run("op on", "/runedelta buildkit raid_breaker", "key O");
            // Splitting gives 12 pieces, so 11 cards start out locked.
            assertEquals(12, t.run("screen").split("\"Locked\" gray").length);
            // Two right clicks on the first card unlock it and then ascend it; one right click on
            // the card below only unlocks it, bringing the counter to 2 of 4.
            String after = t.run("click 410 70 right", "click 410 70 right", "click 410 106 right", "click 20 20", "screen");
            assertTrue(after.contains("text 401,89 \"Ascended\" gray\n  text 417,66 \"II\" gold") && after.contains("text 401,125 \"Unlocked\"")
                    && after.contains("text 401,161 \"Locked\"") && after.contains("text 475,44 \"2/4\""), after);
            String details = t.run("click 410 70", "screen");
            assertTrue(details.contains("\"Status: Ascended | Group: Combat\"") && details.contains("\"Bonuses\" aqua\n  text 175,157 "
                    + "\"- Burst family fallback set bonus: Strength I (40t refresh).\""), details);
        }
    }

    @Test
    void eachScreensKeysSwitchToTheOthers() {
        // TreeMap fixes the key order, so the 20 ordered pairs are always visited in the same
        // sequence.
        Map<String, String> titles = new TreeMap<>(Map.of("R", "Rune Codex", "B", "Rune Builds", "M", "Rune Metrics", "Y", "Rune Mastery Tree", "O", "Rune Family Mastery"));
        try (TestHost t = new TestHost(run)) {
            for (String from : titles.keySet()) {
                for (String to : titles.keySet()) {
                    if (!to.equals(from)) {
                        t.run("key " + from);
                        // Another screen's key, pressed while a screen is open, switches straight
                        // to that screen.
                        assertEquals("> key " + to + "\nScreen: " + titles.get(to) + "\n", t.run("key " + to), from + " to " + to);
                        // Esc closes the target screen so each pair starts from no open screen.
                        t.run("esc");
                    }
                }
            }
        }
    }
}
