/*
 * Builds a written guide book and gives it to players, both on join and on demand. giveGuideBook
 * checks and then sets a per-player flag in PlayerRuneState, so the join listener hands out the
 * book once per player, while force bypasses the check. createGuideBook assembles fixed text pages
 * through page and attaches them, along with a display name, to a fresh class_1802.field_8360
 * stack.
 */
package com.dordavik.runedelta.feature;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

public final class RuneGuideFeature {
    private RuneGuideFeature() {
    }

    public static void register() {
        // Passes handler.field_14140 as the player with force set to false, so returning players
        // who already have the flag get nothing.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> giveGuideBook(handler.field_14140, false));
    }

    public static boolean giveGuideBook(class_3222 player, boolean force) {
        if (player == null) {
            return false;
        }
        // With force set to true this check is skipped, but the flag is still written afterward,
        // so forced copies do not reset the once-per-player rule.
        if (!force && PlayerRuneState.hasReceivedGuide(player.method_5667())) {
            return false;
        }
        class_1799 guide = createGuideBook();
        // method_7328 runs only when method_7394 returns false, so exactly one copy is given
        // either way.
        if (!player.method_31548().method_7394(guide)) {
            player.method_7328(guide, false);
        }
        // The flag is set after the book is handed over, whichever path it took. The method
        // returns false only for a null player or an already-flagged join.
        PlayerRuneState.markGuideReceived(player.method_5667());
        player.method_7353(class_2561.method_43470("RuneDelta Guide added. Read it for commands and mechanics.").method_27692(class_124.field_1065), false);
        player.method_7353(class_2561.method_43470("Press R to open the Rune Codex.").method_27692(class_124.field_1080), false);
        return true;
    }

    private static class_1799 createGuideBook() {
        class_1799 book = new class_1799(class_1802.field_8360);
        // Page order here is the reading order in the book. The text is literal: counts such as
        // the discovery targets and mastery rates are not read from config, so they must be edited
        // by hand if those values change. `§l` turns bold on and `§r` resets formatting.
        List<class_9262<class_2561>> pages = List.of(
            page(
                "§lRuneDelta Guide§r\n\n" +
                    "§lWorld Join Quickstart§r and systems summary:\n" +
                    "- Progression + discovery\n" +
                    "- Mastery + family\n" +
                    "- Bosses, crusaders, dens\n" +
                    "- Commands + keybinds"
            ),
            page(
                "§lGetting Started§r\n\n" +
                "1. Gather Rune Fragments\n" +
                "2. Sneak-use 9 fragments on an enchanting table\n" +
                "3. Apply rune books to gear\n" +
                "4. Open Codex with R"
            ),
            page(
                "§lApplying Runes§r\n\n" +
                "Main hand: rune book\n" +
                "Offhand: target item\n" +
                "Sneak + right-click to apply.\n\n" +
                "Weapons, armor, shields, and tools each accept valid rune targets only."
            ),
            page(
                "§lCodex + Discovery§r\n\n" +
                "R opens Rune Codex.\n" +
                "Each rune shows family, targets, trigger, and condition.\n\n" +
                "Undiscovered runes are weaker. Progress by activating them."
            ),
            page(
                "§lDiscovery Targets§r\n\n" +
                "Basic 20\nRare 35\nExotic 55\n" +
                "Ascended 85\nLegendary 120\nArtifact 160\n\n" +
                "Discovery unlocks full power and lore in the Codex."
            ),
                page(
                    "§lCombining§r\n\n" +
                        "Hold rune books in both hands and use /runedelta combine, or combine on an anvil.\n\n" +
                        "Same rune + same tier upgrades by 1 tier when valid.\n\n" +
                        "Some top-tier combines require a Rune Cypher."
                ),
                page(
                    "§lExtraction + Salvage§r\n\n" +
                        "Rune Extractor + runed item removes runes.\n" +
                        "Tier 1 runes are destroyed.\n" +
                        "Higher tiers return at -1 tier.\n\n" +
                        "Grindstone can salvage rune books into fragments."
                ),
                page(
                    "§lInfusion Cost§r\n\n" +
                        "/runedelta infuselevel <30|60|90|120|auto>\n\n" +
                        "Dragon Glyph in offhand improves rarity odds.\n" +
                        "Config controls all core rates in runedelta.json."
                ),
            page(
                "§lMastery + Family§r\n\n" +
                "Mastery points:\n" +
                "- 1 per 120 activations\n" +
                "- 1 per 12 discoveries\n" +
                "- 1 per 3 milestones\n\n" +
                "Y = Rune Mastery\nO = Family Mastery\n" +
                "Right-click nodes to unlock."
            ),
            page(
                "§lBoss Progression§r\n\n" +
                "Boss tiers are day-gated.\n" +
                "Initiate starts day 1.\n" +
                "Harder tiers unlock in 10-day windows.\n" +
                "Structure dens also respect this gating."
            ),
            page(
                "§lBoss Rewards§r\n\n" +
                "Warden, Wither, Dragon drops:\n" +
                "- 1 legendary rune book\n" +
                "- 2 utility items\n" +
                "- 27 fragments\n\n" +
                "Boss rune pools are weighted by boss type."
            ),
            page(
                "§lCrusader System§r\n\n" +
                "Crusaders unlock after 5 discovered runes.\n" +
                "You receive warning messages before unlock.\n" +
                "Raids are Overworld-only and scale with difficulty.\n" +
                "Warlords drop 9 fragments and a utility item."
            ),
            page(
                "§lDimension-Locked Runes§r\n\n" +
                "End-only: voidwalker, enderference, moonveil, phantom_glass\n" +
                "Nether-only: hades, demonic, sacrifice, martyr_brand, corruption\n\n" +
                "Bosses and infusion can still supply locked runes."
            ),
                page(
                    "§lCommands§r\n\n" +
                        "/runeguide\n" +
                        "/runedelta runes [page] [family] [target] [search]\n" +
                        "/runedelta buildkit [build|random]\n" +
                        "/runedelta combine\n" +
                        "/runedelta extract\n" +
                        "/runedelta mastery status|skills|unlock\n" +
                        "/runedelta loadout save|apply|list|delete\n" +
                        "/runedelta runeboss clock\n" +
                        "/locate structure runeboss_bed"
                ),
                page(
                    "§lControls + UI§r\n\n" +
                        "R = Rune Codex\n" +
                        "B = Builds\n" +
                        "M = Metrics\n" +
                        "Y = Rune Mastery\n" +
                        "O = Family Mastery\n" +
                        "I = Open hovered rune entry\n" +
                        "K = Boss clock toggle\n\n" +
                        "Creative: Codex shows full rune details."
                )
        );

        // Stores the page list, with the title and author strings, in the class_9334.field_49606
        // component. A fresh stack is built on every call, so no two calls share one.
        book.method_57379(
            class_9334.field_49606,
            new class_9302(class_9262.method_57137("RuneDelta Guide"), "Ardent Scribe", 0, pages, true)
        );
        // Sets a separate class_9334.field_49631 component with class_124.field_1065 formatting,
        // apart from the title stored with the pages.
        book.method_57379(class_9334.field_49631, class_2561.method_43470("RuneDelta Guide").method_27692(class_124.field_1065));
        return book;
    }

    private static class_9262<class_2561> page(String content) {
        // Wraps the raw string as a single literal text; the embedded `§` codes go through
        // unchanged.
        return class_9262.method_57137(class_2561.method_43470(content));
    }
}
