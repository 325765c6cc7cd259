/*
 * Drives the runedelta chat commands through a TestHost that runs in a fresh temporary directory.
 * Each test sends text commands and asserts on the chat, inventory or entity text they print. Most
 * tests first switch operator status on with "op on", because the admin subcommands refuse, hide
 * or fall back to something else without it. The hold and book helpers put chosen rune books in
 * both hands, and book can also build a book whose id belongs to no registered rune.
 */
package com.dordavik.runedelta.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRegistry;

import devhost.TestHost;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuneCommandFeatureTest {
    /**
     * JUnit injects a new directory for every test method, and each test hands it to the TestHost
     * it opens.
     */
    @TempDir
    Path run;

    @Test
    void giveRuneClampsTheTierAndNamesABadId() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            // Tier 5 is asked for but T3 is given, so giverune caps the tier at the rune's top
            // tier; combine later calls swift T3 "already at max tier".
            assertTrue(test.run("/runedelta giverune swift 5").contains("Given Swift T3"));
            // The book shows the generic "Unknown Rune [Basic]" name, while its stored data keeps
            // the real id and the capped tier of 3.
            assertTrue(test.run("inv").contains("\"Unknown Rune [Basic]\" {runedelta={book_id=\"swift\", book_tier=3"));
            // runegive is an alias and accepts the id in quotes.
            assertTrue(test.run("/runedelta runegive \"swift\" 1").contains("Given Swift T1"));
            // With no tier argument, an unknown id is still reported by name.
            assertTrue(test.run("/runedelta giverune nope").contains("Unknown rune id: nope"));
        }
    }

    @Test
    void giveRuneDropsTheBookWhenTheInventoryIsFull() {
        try (TestHost test = new TestHost(run)) {
            // 2240 cobblestone is 35 full stacks of 64, which the test treats as filling the
            // inventory.
            test.run("op on", "give cobblestone 2240");
            assertTrue(test.run("/runedelta giverune swift 2").contains("Given Swift T2"));
            // The book has no free slot, so it appears as a dropped item entity at the player's
            // position, 0, 64, 0.
            assertTrue(test.run("entities").contains("minecraft:item tags [] at 0, 64, 0: 1 runedelta:rune_book"));
        }
    }

    @Test
    void dispatcherChecksBoundsAndHidesAdminNodesFromOthers() {
        try (TestHost test = new TestHost(run)) {
            // Without op the giverune node cannot be resolved, so the dispatcher rejects the input
            // instead of running the command.
            assertTrue(test.run("/runedelta giverune swift 1").contains("[chat] Incorrect argument for command"));
            assertFalse(test.run("complete \"runedelta \"").contains("giverune"));
            test.run("op on");
            // The tier argument is bounded to 5 by its integer parser, and that check runs before
            // the command's own cap to the rune's top tier.
            assertTrue(test.run("/runedelta giverune swift 9").contains("Integer must not be more than 5, found 9"));
            assertTrue(test.run("complete \"runedelta \"").contains("giverune"));
            // Slot 1 stays empty, which confirms that neither refused call handed out a book.
            assertTrue(test.host.player.method_31548().method_5438(1).method_7960());
        }
    }

    @Test
    void runesListsEightAPageByRarityThenName() {
        try (TestHost test = new TestHost(run)) {
            String page = test.run("/runedelta runes");
            // Each page has a header and eight entries, sorted Basic first and then
            // alphabetically; 19 pages means between 145 and 152 runes in total.
            assertTrue(page.contains("Runes page 1/19\n[chat] - Blitz [Basic] (Mobility)\n[chat] - Bolt [Basic] (Burst)"), page);
            // Splitting on "[chat]" gives one more piece than there are chat lines, so 9 lines are
            // one header plus eight runes.
            assertEquals(9, page.split("\\[chat]").length - 1);
            // Asking for page 99 with the Mobility filter is clamped to the last page, 2.
            assertTrue(test.run("/runedelta runes 99 \"Mobility\"").contains("Runes page 2/2"));
            // "any" leaves a filter open, and the name filter zzz matches no rune, which gives the
            // empty-result message.
            assertTrue(test.run("/runedelta runes 1 any any zzz").contains("No runes matched filters."));
            // An unrecognised value in the target position is refused rather than ignored.
            assertTrue(test.run("/runedelta runes 1 any bogus").contains("Invalid target filter."));
        }
    }

    @Test
    void codexEntryShowsFiveLines() {
        try (TestHost test = new TestHost(run)) {
            String entry = test.run("/runedelta codexentry swift");
            assertTrue(entry.contains("[chat] Swift [Basic]\n[chat] Progress: 0/20 activations\n[chat] Effect: Trigger: Always active"), entry);
            // The entry is exactly five chat lines: name, progress, effect and two more.
            assertEquals(5, entry.split("\\[chat]").length - 1);
        }
    }

    @Test
    void infuseLevelIsStoredOrRefused() {
        try (TestHost test = new TestHost(run)) {
            UUID id = test.host.player.method_5667();
            // The level is stored per player UUID in PlayerRuneState.
            assertTrue(test.run("/runedelta infuselevel 90").contains("Infusion level set to 90."));
            assertEquals(90, PlayerRuneState.getInfusionLevel(id));
            // Only 30, 60, 90 and 120 are accepted, so 45 is refused.
            assertTrue(test.run("/runedelta infuselevel 45").contains("Use 30, 60, 90, 120 or auto."));
            // "AUTO" is accepted in upper case, and auto mode is stored as level 0.
            assertTrue(test.run("/runedelta infuselevel AUTO").contains("Infusion mode set to auto."));
            assertEquals(0, PlayerRuneState.getInfusionLevel(id));
        }
    }

    @Test
    void masterySpendsAPointOnASkill() {
        try (TestHost test = new TestHost(run)) {
            // Points are added straight to the state, skipping any earning path.
            PlayerRuneState.addMasteryPoints(test.host.player.method_5667(), 1);
            assertTrue(test.run("/runedelta mastery").contains("Rune Mastery Points: 1"));
            test.run("/runedelta mastery unlock runic_literacy");
            assertTrue(test.run("/runedelta mastery status").contains("Rune Mastery Points: 0"));
            // runic_literacy has three ranks, and one point buys one rank.
            assertTrue(test.run("/runedelta mastery skills").contains("- runic_literacy 1/3"));
            // The only point is spent, so the second unlock fails with the combined message.
            assertTrue(test.run("/runedelta mastery unlock runic_literacy").contains("Unable to unlock runic_literacy. Need mastery point or maxed already."));
            // The unknown skill name is echoed exactly as typed.
            assertTrue(test.run("/runedelta mastery unlock Nope").contains("Unknown mastery skill: Nope"));
        }
    }

    @Test
    void combineTakesLevelsAndBooksForATierHigher() {
        try (TestHost test = new TestHost(run)) {
            // The two T1 books land in slots 1 and 2; slot 1's book moves to the off hand, slot 2
            // is selected, and xp grants 10 levels.
            test.run("op on", "/runedelta giverune swift 1", "/runedelta giverune swift 1", "hand main 1", "hand off", "hand main 2", "xp 10");
            assertTrue(test.run("/runedelta combine").contains("Combined into Swift T2"));
            // 10 levels drop to 4, so combining two T1 books costs 6 levels.
            assertEquals(4, test.host.player.field_7520);
            assertTrue(test.host.player.method_6079().method_7960());
            // The T2 result ends up in slot 1 and the off-hand book is used up.
            assertEquals(2, RuneData.readRuneBookTier(test.host.player.method_31548().method_5438(1)));
        }
    }

    @Test
    void combineRefusesInTheCodesOrderAndCreativePaysNothing() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on", "give runedelta:rune_book", "hand main 1", "hand off");
            // A plain rune_book held in only one hand fails the very first check.
            assertTrue(test.run("/runedelta combine").contains("Hold matching rune books in both hands."));
            hold(test, "swift", 1, "gone", 1);
            // A book whose id matches no rune is refused before the same-rune check.
            assertTrue(test.run("/runedelta combine").contains("Invalid rune books."));
            hold(test, "swift", 1, "glide", 1);
            assertTrue(test.run("/runedelta combine").contains("Books must be the same rune."));
            hold(test, "swift", 1, "swift", 2);
            assertTrue(test.run("/runedelta combine").contains("Books must be the same tier."));
            hold(test, "swift", 3, "swift", 3);
            assertTrue(test.run("/runedelta combine").contains("Rune already at max tier."));
            hold(test, "frenzy", 4, "frenzy", 4);
            // Combining frenzy T4 into T5 costs 36 levels, and the player has none yet.
            assertTrue(test.run("/runedelta combine").contains("Need 36 levels to combine."));
            test.run("xp 36");
            // The cypher check comes only after the level check passes.
            assertTrue(test.run("/runedelta combine").contains("Unlocking this top-tier rune requires a Rune Cypher."));
            test.run("give runedelta:rune_cypher", "creative on");
            assertTrue(test.run("/runedelta combine").contains("Combined into Frenzy T5"));
            // In creative the 36 levels are kept, and the next line shows the cypher is kept too.
            assertEquals(36, test.host.player.field_7520);
            assertTrue(test.run("inv").contains("runedelta:rune_cypher"));
            test.run("creative off");
            // The same combine in survival goes through and uses up the cypher.
            assertTrue(test.run("/runedelta combine").contains("Combined into Frenzy T5"));
            assertFalse(test.run("inv").contains("runedelta:rune_cypher"));
        }
    }

    @Test
    void echoRelicDuplicateReachesTheInventory() {
        try (TestHost test = new TestHost(run)) {
            // Creative lets the same held books be combined again and again without cost.
            test.run("op on", "creative on", "give runedelta:echo_relic");
            hold(test, "swift", 1, "swift", 1);
            int combines = 0;
            boolean duplicated = false;
            // The duplicate is random, so the loop retries up to 30 combines.
            while (!duplicated && combines < 30) {
                duplicated = test.run("/runedelta combine").contains("Echo Relic duplicated your combine result.");
                combines++;
            }
            assertTrue(duplicated);
            // Every combine adds one T2 book and the duplicate adds one more, so there are
            // combines + 1 T2 books.
            assertEquals(combines + 1, test.run("inv").split("book_tier=2").length - 1);
        }
    }

    @Test
    void extractDestroysTierOneAndReturnsTheRestOneLower() {
        try (TestHost test = new TestHost(run)) {
            // The sword carries critical at T1 and opportunist at T3 and is placed in slot 1.
            class_1799 sword = TestHost.runed(class_1802.field_8371, "critical", 1, "opportunist", 3);
            test.host.player.method_31548().method_5447(1, sword);
            // The extractor from slot 2 goes to the off hand and the sword in slot 1 is selected.
            test.run("give runedelta:rune_extractor", "hand main 2", "hand off", "hand main 1");
            assertTrue(test.run("/runedelta extract").contains("Need 30 levels for extraction."));
            test.run("xp 31");
            assertTrue(test.run("/runedelta extract").contains("Extraction complete."));
            // 31 levels minus the 30 extraction costs leaves 1.
            assertEquals(1, test.host.player.field_7520);
            assertEquals(250, sword.method_58695(class_9334.field_50072, 0));
            assertFalse(RuneData.hasRunes(sword));
            String inv = test.run("inv");
            // The tier-1 critical rune is destroyed, and opportunist comes back one tier lower, as
            // T2.
            assertTrue(inv.contains("book_id=\"opportunist\", book_tier=2") && !inv.contains("book_id=\"critical\""), inv);
        }
    }

    @Test
    void guideCommandsGiveTheGuideNamingBuildkit() {
        try (TestHost test = new TestHost(run)) {
            assertTrue(test.run("/runedelta guide").contains("Given RuneDelta Guide book."));
            assertTrue(test.run("/runeguide").contains("Given RuneDelta Guide book."));
            // Both commands put guide books into slot 0, which holds 3 of them.
            assertTrue(test.run("inv").contains("slot 0: 3 minecraft:written_book \"RuneDelta Guide\""));
            String pages = test.host.player.method_31548().method_5438(0).method_58694(class_9334.field_49606).pages().toString();
            // The guide pages mention buildkit with its arguments but not the checklist syntax.
            assertTrue(pages.contains("/runedelta buildkit [build|random]") && !pages.contains("checklist ["));
        }
    }

    @Test
    void loadoutsAreSavedFromWornArmourAppliedListedAndDeleted() {
        try (TestHost test = new TestHost(run)) {
            // Saving with no runed armor worn fails with one message that covers both causes.
            assertTrue(test.run("/runedelta loadout save tank").contains("Failed to save loadout. Equip runed armor and use a valid name."));
            // buildkit hands out the runed pieces and "wear" puts them on.
            test.run("op on", "/runedelta buildkit bulwark_anchor", "wear");
            assertTrue(test.run("/runedelta loadout save \"Tank Set\"").contains("Saved armor loadout 'Tank Set'."));
            test.run("/runedelta loadout save b");
            // Names are stored in lower case and listed alphabetically.
            assertTrue(test.run("/runedelta loadout list").contains("Armor loadouts (2):\n[chat] - b\n[chat] - tank set"));
            // Clearing one worn piece's runes shows that apply restores them from the saved
            // loadout.
            RuneData.clearRunes(test.host.player.method_6118(class_1304.field_6169));
            // Lookup is case-insensitive, and 20 runes are reapplied across the whole set.
            assertTrue(test.run("/runedelta loadout apply \"tank set\"").contains("Applied loadout 'tank set' (20 runes applied)."));
            assertTrue(test.run("/runedelta loadout apply nope").contains("Unknown loadout 'nope'."));
            assertTrue(test.run("/runedelta loadout delete b").contains("Deleted loadout 'b'."));
            // A second delete finds nothing and says so.
            assertTrue(test.run("/runedelta loadout delete b").contains("No loadout named 'b'."));
        }
    }

    @Test
    void runeDebugTurnsOnAndOff() {
        try (TestHost test = new TestHost(run)) {
            // Running two commands returns one transcript in which each later command is echoed
            // after "> ".
            assertTrue(test.run("/runedelta debug runes on", "/runedelta debug runes status").contains("Rune debug enabled.\n> /runedelta debug runes status\n[chat] Rune debug is ON."));
            assertTrue(test.run("/runedelta debug runes off", "/runedelta debug runes status").contains("Rune debug disabled.\n> /runedelta debug runes status\n[chat] Rune debug is OFF."));
        }
    }

    @Test
    void randomNetheriteSetGivesNineRunedPieces() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            assertTrue(test.run("/runedelta randomnetheriteset").contains("Given random tier-5 netherite runed set."));
            // Slots 1 to 9 hold the nine pieces of the set.
            for (int slot = 1; slot <= 9; slot++) {
                class_1799 piece = test.host.player.method_31548().method_5438(slot);
                assertTrue(RuneData.hasRunes(piece), slot + ": " + piece);
                // Every applied rune must list, among its safe targets, one that matches the piece
                // it sits on.
                RuneData.readAppliedRunes(piece).keySet().forEach(id -> assertTrue(RuneRegistry.byId(id).orElseThrow().safeTargets().stream()
                        .anyMatch(target -> target.matches(piece)), id + " on " + piece));
            }
        }
    }

    @Test
    void buildKitGivesOperatorsTheKitAndOthersTheChecklist() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            assertTrue(test.run("/runedelta buildkit deadeye_siege").contains("Given build kit 'Deadeye Siege' with tier-5 runes."));
            String inv = test.run("inv");
            assertTrue(inv.contains("netherite_boots") && inv.contains("minecraft:shield") && inv.contains("minecraft:bow"), inv);
            // The kit contains exactly two stacks of 64 arrows.
            assertEquals(2, inv.split("64 minecraft:arrow").length - 1);
            test.run("op off");
            // Without op the quoted display name still resolves, but the player gets a checklist
            // book in place of the kit.
            assertTrue(test.run("/runedelta buildkit \"Deadeye Siege\"").contains("OP is required for full kit."));
            assertTrue(test.run("inv").contains("minecraft:writable_book \"Deadeye Siege Checklist\""));
            // The list of known builds starts in alphabetical order.
            assertTrue(test.run("/runedelta buildkit nope").contains("Unknown build. Use: bulwark_anchor, chaos_hex"));
        }
    }

    @Test
    void argumentsSuggestTheirValues() {
        try (TestHost test = new TestHost(run)) {
            test.run("op on");
            assertTrue(test.run("complete runedelta giverune ang").contains("Suggestions: angler_insight\n"));
            // Suggestions are sorted as strings, so 120 comes before 30.
            assertTrue(test.run("complete \"runedelta infuselevel \"").contains("Suggestions: 120 30 60 90 auto\n"));
            assertTrue(test.run("complete runedelta mastery unlock relic").contains("Suggestions: relic_sense\n"));
            // Summon accepts either a number or a named tier, and random.
            assertTrue(test.run("complete \"runedelta runeboss summon \"").contains("Suggestions: 1 2 3 4 ascended infernal initiate random veteran\n"));
            assertTrue(test.run("complete \"runedelta runeboss raid 3 veteran \"").contains("Suggestions: force strict\n"));
            assertTrue(test.run("complete \"runedelta crusaderraid \"").contains("Suggestions: big random small\n"));
            assertTrue(test.run("complete runedelta buildkit r").contains("Suggestions: raid_breaker random\n"));
        }
    }

    /** Puts a book of each rune and tier in the main and off hands; "gone" is an id no rune has. */
    private static void hold(TestHost test, String main, int mainTier, String off, int offTier) {
        // The main-hand book goes to slot 8 and is then selected; the off-hand book is set
        // directly in its equipment slot.
        test.host.player.method_31548().method_5447(8, book(main, mainTier));
        test.host.player.method_5673(class_1304.field_6171, book(off, offTier));
        test.run("hand main 8");
    }

    /**
     * createRuneBook needs a registered rune, so for any other id a swift book is built and its
     * stored book_id is rewritten.
     */
    private static class_1799 book(String id, int tier) {
        if (RuneRegistry.byId(id).isPresent()) {
            return RuneData.createRuneBook(RuneRegistry.byId(id).orElseThrow(), tier, null);
        }
        class_1799 stack = RuneData.createRuneBook(RuneRegistry.byId("swift").orElseThrow(), tier, null);
        // Only book_id changes inside the runedelta tag; the tier and every other field stay as
        // the swift book set them, and the edited tag is then stored back on the stack.
        class_2487 data = stack.method_58694(class_9334.field_49628).method_57461();
        data.method_68568("runedelta").method_10582("book_id", id);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        return stack;
    }
}
