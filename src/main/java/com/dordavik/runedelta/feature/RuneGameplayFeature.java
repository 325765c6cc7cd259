package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneBookModifier;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_5819;

/**
 * What a player does with runes and what runes do: applying books, infusion, anvil and grindstone
 * use (registerUseActions), rune effects in combat (registerCombat), and passive runes, set
 * bonuses, abilities and harvest runes (registerPassives). Registered from
 * RuneDeltaMod.onInitialize.
 */
public final class RuneGameplayFeature {
    private RuneGameplayFeature() {
    }

    public static void register() {
        registerUseActions();
        registerCombat();
        registerPassives();
    }

    // ── Applying runes, infusion, anvil and grindstone ──────────────────────

    /**
     * Fragments an infusion uses ("Use 9 with infusion to roll a rune.").
     */
    private static final int INFUSION_FRAGMENTS = 9;

    /**
     * Every use action is a sneak-use with the main hand, worked out on the server. Anything else
     * answers PASS, so vanilla use goes on as usual.
     */
    private static void registerUseActions() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (hand != class_1268.field_5808 || !player.method_5715() || !(player instanceof class_3222 serverPlayer)
                    || !RuneData.isRuneBook(player.method_6047())) {
                return class_1269.field_5811;
            }
            return applyHeldBook(serverPlayer, player.method_6047(), player.method_6079());
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (hand != class_1268.field_5808 || !player.method_5715() || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_2680 block = world.method_8320(hitResult.method_17777());
            class_1799 main = player.method_6047();
            class_1799 off = player.method_6079();
            if (block.method_27852(class_2246.field_10485) && main.method_31574(ModItems.RUNE_FRAGMENT)) {
                return infuse(serverPlayer, main, off);
            }
            // A used anvil turns chipped, then damaged, and still takes rune books.
            boolean anvil = block.method_27852(class_2246.field_10535) || block.method_27852(class_2246.field_10105)
                    || block.method_27852(class_2246.field_10414);
            if (anvil && RuneData.isRuneBook(main) && off.method_31574(ModItems.VOID_INK)) {
                return writeVoidInk(serverPlayer, main, off);
            }
            if (anvil && RuneData.isRuneBook(main) && RuneData.isRuneBook(off)) {
                // The anvil runs /runedelta combine as the player, so both share every rule and
                // message.
                class_2168 source = serverPlayer.method_64396();
                source.method_9211().method_3734().method_44252(source, "runedelta combine");
                return class_1269.field_5812;
            }
            if (block.method_27852(class_2246.field_16337) && RuneData.isRuneBook(main)) {
                return salvage(serverPlayer, main);
            }
            return class_1269.field_5811;
        });
    }

    /**
     * The book goes on the off-hand item with its own tier, modifier and state, and is used up
     * only when the rune was applied or upgraded. A book whose rune is no longer registered, or an
     * empty off hand, reads as INVALID.
     */
    private static class_1269 applyHeldBook(class_3222 player, class_1799 book, class_1799 target) {
        RuneDefinition rune = RuneData.readRuneBookId(book).flatMap(RuneRegistry::byId).orElse(null);
        int tier = RuneData.readRuneBookTier(book);
        String modifier = RuneData.readRuneBookModifier(book);
        RuneData.ApplyStatus status = RuneData.applyRune(target, rune, tier, modifier, RuneData.readRuneBookState(book), RuneConfig.maxRunesPerItem());
        String refusal = switch (status) {
            case APPLIED, UPGRADED -> null;
            case ALREADY_PRESENT -> "That item already has this rune at this tier or higher.";
            case LIMIT_REACHED -> "That item already holds " + Math.max(1, RuneConfig.maxRunesPerItem()) + " runes.";
            case NOT_COMPATIBLE -> "This rune cannot go on that item.";
            case INVALID -> "Hold a valid rune book in your main hand and the target item in your offhand.";
        };
        if (refusal != null) {
            player.method_7353(class_2561.method_43470(refusal).method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        book.method_7934(1);
        player.method_7353(class_2561.method_43470(status == RuneData.ApplyStatus.APPLIED ? "Applied: " : "Upgraded: ")
                .method_27692(class_124.field_1060)
                .method_10852(RuneData.formatRuneLine(rune, tier, modifier)), false);
        return class_1269.field_5812;
    }

    /**
     * Costs the player's infusion level in experience levels; auto (0) takes the highest of 30,
     * 60, 90 and 120 the player can pay, and in creative, which pays nothing, that is 120. Each 30
     * levels is one step; the roll is 0..99, plus 4 for each step past the first, and falls in the
     * bands below 40 Basic, below 70 Rare, below 88 Exotic, below 98 Ascended, else Legendary: 2%
     * Legendary at 30 levels, 14% at 120. A Dragon Glyph in the off hand is used up and makes the
     * roll 88..99 before the steps, so the rune is Ascended or Legendary, always Legendary at 120.
     * Dimension locks do not apply to infusion. The book is tier 1.
     */
    private static class_1269 infuse(class_3222 player, class_1799 fragments, class_1799 off) {
        if (fragments.method_7947() < INFUSION_FRAGMENTS) {
            player.method_7353(class_2561.method_43470("Infusion needs " + INFUSION_FRAGMENTS + " Rune Fragments.").method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        boolean creative = player.method_68878();
        int level = PlayerRuneState.getInfusionLevel(player.method_5667());
        if (level <= 0) {
            level = creative ? 120 : Math.min(120, player.field_7520 / 30 * 30);
        }
        if (level <= 0 || !creative && player.field_7520 < level) {
            player.method_7353(class_2561.method_43470("Need " + Math.max(30, level) + " levels to infuse.").method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        boolean glyph = off.method_31574(ModItems.DRAGON_GLYPH);
        class_5819 random = player.method_59922();
        int roll = (glyph ? 88 + random.method_43048(12) : random.method_43048(100)) + (level / 30 - 1) * 4;
        RuneRarity rarity = roll < 40 ? RuneRarity.BASIC : roll < 70 ? RuneRarity.RARE : roll < 88 ? RuneRarity.EXOTIC
                : roll < 98 ? RuneRarity.ASCENDED : RuneRarity.LEGENDARY;
        if (!creative) {
            player.method_7316(-level);
        }
        fragments.method_7934(INFUSION_FRAGMENTS);
        if (glyph) {
            off.method_7934(1);
        }
        class_1799 book = RuneData.createSpawnedRuneBook(RuneRegistry.random(random, rarity), 1, null, random);
        player.method_7353(class_2561.method_43470("Infusion (" + level + " levels) yields ").method_27692(class_124.field_1064)
                .method_10852(book.method_7964()), false);
        if (!player.method_31548().method_7394(book)) {
            player.method_7328(book, false);
        }
        return class_1269.field_5812;
    }

    /**
     * Writes a random modifier on the main-hand book, replacing any it had, and uses one Void Ink.
     * The book is made again with the same rune, tier and state.
     */
    private static class_1269 writeVoidInk(class_3222 player, class_1799 book, class_1799 ink) {
        RuneDefinition rune = RuneData.readRuneBookId(book).flatMap(RuneRegistry::byId).orElse(null);
        if (rune == null) {
            player.method_7353(class_2561.method_43470("Invalid rune book.").method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        RuneBookModifier modifier = RuneBookModifier.random(player.method_59922());
        player.method_6122(class_1268.field_5808, RuneData.createRuneBook(rune, RuneData.readRuneBookTier(book), modifier.id(), RuneData.readRuneBookState(book)));
        ink.method_7934(1);
        player.method_7353(class_2561.method_43470("Void Ink wrote the modifier " + modifier.id() + " (" + modifier.description() + ").").method_27692(class_124.field_1064), false);
        return class_1269.field_5812;
    }

    /**
     * Salvage rule: fragments = book tier + rarity rank - 1, at most 8, so a salvaged book never
     * pays for an infusion. A T1 Basic book gives 1 and a T3 Rare book 4. A book whose rune is no
     * longer registered counts as Basic.
     */
    private static class_1269 salvage(class_3222 player, class_1799 book) {
        RuneRarity rarity = RuneData.readRuneBookId(book).flatMap(RuneRegistry::byId).map(RuneDefinition::rarity).orElse(RuneRarity.BASIC);
        int count = Math.min(INFUSION_FRAGMENTS - 1, RuneData.readRuneBookTier(book) + rarity.rank() - 1);
        book.method_7934(1);
        class_1799 fragments = new class_1799(ModItems.RUNE_FRAGMENT, count);
        if (!player.method_31548().method_7394(fragments)) {
            player.method_7328(fragments, false);
        }
        player.method_7353(class_2561.method_43470("Salvaged into " + count + " Rune Fragments.").method_27692(class_124.field_1068), false);
        return class_1269.field_5812;
    }

    // ── Rune effects in combat ──────────────────────────────────────────────

    private static void registerCombat() {
    }

    // ── Passive runes, set bonuses, abilities and harvest runes ─────────────

    private static void registerPassives() {
    }
}
