/*
 * Builds the `/runedelta` command tree, plus a `/runeguide` shortcut and a `structure
 * runeboss_bed` path under `locate`, whenever Fabric's `CommandRegistrationCallback` fires. Each
 * executed branch calls one static handler. Most handlers resolve the player with `method_44023`,
 * return 0 when there is none, validate their input, act through `RuneRegistry`, `RuneData`,
 * `PlayerRuneState` or another feature class, and report through `method_9226` or `method_9213`,
 * returning 1 on success. Admin-only branches share `hasRunedeltaAdminPermission` as their
 * `requires` predicate. Stacks that `method_7394` refuses are passed to `method_7328` instead.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneState;
import com.dordavik.runedelta.rune.RuneTarget;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_11560;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5819;
import net.minecraft.class_7157;
import net.minecraft.class_9262;
import net.minecraft.class_9301;
import net.minecraft.class_9334;

/**
 * Static-only holder: the private constructor prevents instances, and every handler is a private
 * static method reached only through the tree built in `registerRoot`.
 */
public final class RuneCommandFeature {
    /**
     * Number of rune rows per `listRunes` page. For example, 17 matches give ceil(17 / 8) = 3
     * pages, the last holding a single row.
     */
    private static final int PAGE_SIZE = 8;
    /**
     * Probability, checked against one `method_43058` draw per combine, that an Echo Relic adds a
     * second copy of the combined book. With 0.25, about one combine in four with a relic gives
     * two books.
     */
    private static final double ECHO_RELIC_DUPLICATE_CHANCE = 0.25D;
    /**
     * Used only for tab suggestions. The typed tier string is passed to `RuneBossFeature`
     * unchanged, so values outside this list still reach it and are judged there.
     */
    private static final List<String> BOSS_TIERS = List.of("random", "initiate", "veteran", "ascended", "infernal", "1", "2", "3", "4");
    /**
     * Suggestion list only. `parseStrictMode` maps exactly "strict" (any case) to true, so
     * "force", a blank value and typos all mean non-strict.
     */
    private static final List<String> MODES = List.of("strict", "force");
    /**
     * Suggestion list for crusader raid size. `summonCrusaderRaid` separately accepts the same
     * three words case-insensitively, so both places must change together.
     */
    private static final List<String> CRUSADER_SIZES = List.of("random", "small", "big");
    /**
     * Suggested infusion values. They must stay in step with the four numbers and the "auto"
     * keyword that `setInfuseLevel` accepts, or suggestions will offer values that are rejected.
     */
    private static final List<String> INFUSE_LEVELS = List.of("30", "60", "90", "120", "auto");

    private RuneCommandFeature() {
    }

    /**
     * Only adds a listener. The commands are actually built in `registerRoot` each time the
     * callback fires, so this must run during mod initialisation, before command registration
     * happens.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register(RuneCommandFeature::registerRoot);
    }

    /**
     * Registers three separate roots on the dispatcher: `runedelta` with all subcommands,
     * `runeguide`, and the `locate` addition. The `access` and `env` parameters arrive from the
     * callback signature.
     */
    private static void registerRoot(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 access,
            class_2170.class_5364 env
    ) {
        // Under `runes`, each deeper optional argument adds one filter and passes null for the
        // rest. Bare `runes` is page 1 with no filters. Filters are positional, so searching also
        // requires a page, family and target; "any" turns a family or target filter off. String
        // arguments use `StringArgumentType.string()`, so values with spaces need quotes. The
        // `giverune` and `runegive` aliases come from the same helper, and the `runeboss`,
        // `crusaderraid` and `randomnetheriteset` subtrees are hidden from sources failing the
        // admin predicate.
        dispatcher.register(class_2170.method_9247("runedelta")
                .then(giveRuneLiteral("giverune"))
                .then(giveRuneLiteral("runegive"))
                .then(class_2170.method_9247("codexentry")
                        .then(class_2170.method_9244("rune", StringArgumentType.string())
                                .suggests(RuneCommandFeature::suggestRuneIds)
                                .executes(ctx -> codexEntry(ctx.getSource(), StringArgumentType.getString(ctx, "rune")))))
                .then(class_2170.method_9247("runes")
                        .executes(ctx -> listRunes(ctx.getSource(), 1, null, null, null))
                        .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> listRunes(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "page"), null, null, null))
                                .then(class_2170.method_9244("family", StringArgumentType.string())
                                        .executes(ctx -> listRunes(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "page"),
                                                StringArgumentType.getString(ctx, "family"),
                                                null,
                                                null
                                        ))
                                        .then(class_2170.method_9244("target", StringArgumentType.string())
                                                .executes(ctx -> listRunes(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "page"),
                                                        StringArgumentType.getString(ctx, "family"),
                                                        StringArgumentType.getString(ctx, "target"),
                                                        null
                                                ))
                                                .then(class_2170.method_9244("search", StringArgumentType.string())
                                                        .executes(ctx -> listRunes(
                                                                ctx.getSource(),
                                                                IntegerArgumentType.getInteger(ctx, "page"),
                                                                StringArgumentType.getString(ctx, "family"),
                                                                StringArgumentType.getString(ctx, "target"),
                                                                StringArgumentType.getString(ctx, "search")
                                                        )))))))
                .then(class_2170.method_9247("infuselevel")
                        .then(class_2170.method_9244("level", StringArgumentType.string())
                                .suggests(RuneCommandFeature::suggestInfuseLevels)
                                .executes(ctx -> setInfuseLevel(ctx.getSource(), StringArgumentType.getString(ctx, "level")))))
                .then(class_2170.method_9247("mastery")
                        .executes(ctx -> masteryStatus(ctx.getSource()))
                        .then(class_2170.method_9247("status")
                                .executes(ctx -> masteryStatus(ctx.getSource())))
                        .then(class_2170.method_9247("skills")
                                .executes(ctx -> masterySkills(ctx.getSource())))
                        .then(class_2170.method_9247("unlock")
                                .then(class_2170.method_9244("skill", StringArgumentType.string())
                                        .suggests(RuneCommandFeature::suggestMasterySkills)
                                        .executes(ctx -> unlockMasterySkill(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "skill")
                                        )))))
                .then(class_2170.method_9247("combine")
                        .executes(ctx -> combineHeldRuneBooks(ctx.getSource())))
                .then(class_2170.method_9247("extract")
                        .executes(ctx -> extractRunes(ctx.getSource())))
                .then(class_2170.method_9247("guide")
                        .executes(ctx -> giveGuide(ctx.getSource())))
                .then(class_2170.method_9247("loadout")
                        .then(class_2170.method_9247("save")
                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                        .executes(ctx -> saveLoadout(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("apply")
                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                        .executes(ctx -> applyLoadout(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("delete")
                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                        .executes(ctx -> deleteLoadout(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                        .then(class_2170.method_9247("list")
                                .executes(ctx -> listLoadouts(ctx.getSource())))
                )
                .then(class_2170.method_9247("debug")
                        .then(class_2170.method_9247("runes")
                                .then(class_2170.method_9247("on")
                                        .executes(ctx -> setRuneDebug(ctx.getSource(), true)))
                                .then(class_2170.method_9247("off")
                                        .executes(ctx -> setRuneDebug(ctx.getSource(), false)))
                                .then(class_2170.method_9247("status")
                                        .executes(ctx -> runeDebugStatus(ctx.getSource()))))
                )
                .then(class_2170.method_9247("runeboss")
                        .requires(RuneCommandFeature::hasRunedeltaAdminPermission)
                        .then(class_2170.method_9247("summon")
                                .executes(ctx -> summonBoss(ctx.getSource(), "random", false))
                                .then(class_2170.method_9244("tier", StringArgumentType.string())
                                        .suggests(RuneCommandFeature::suggestBossTiers)
                                        .executes(ctx -> summonBoss(
                                                ctx.getSource(),
                                                StringArgumentType.getString(ctx, "tier"),
                                                false
                                        ))
                                        .then(class_2170.method_9244("mode", StringArgumentType.string())
                                                .suggests(RuneCommandFeature::suggestModes)
                                                .executes(ctx -> summonBoss(
                                                        ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "tier"),
                                                        parseStrictMode(StringArgumentType.getString(ctx, "mode"))
                                                )))))
                        .then(class_2170.method_9247("raid")
                                .executes(ctx -> summonRaid(ctx.getSource(), 3, "random", false))
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 12))
                                        .executes(ctx -> summonRaid(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count"), "random", false))
                                        .then(class_2170.method_9244("tier", StringArgumentType.string())
                                                .suggests(RuneCommandFeature::suggestBossTiers)
                                                .executes(ctx -> summonRaid(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "count"),
                                                        StringArgumentType.getString(ctx, "tier"),
                                                        false
                                                ))
                                                .then(class_2170.method_9244("mode", StringArgumentType.string())
                                                        .suggests(RuneCommandFeature::suggestModes)
                                                        .executes(ctx -> summonRaid(
                                                                ctx.getSource(),
                                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                                StringArgumentType.getString(ctx, "tier"),
                                                                parseStrictMode(StringArgumentType.getString(ctx, "mode"))
                                                        ))))))
                        .then(class_2170.method_9247("clock")
                                .executes(ctx -> toggleBossClock(ctx.getSource()))))
                .then(class_2170.method_9247("crusaderraid")
                        .requires(RuneCommandFeature::hasRunedeltaAdminPermission)
                        .executes(ctx -> summonCrusaderRaid(ctx.getSource(), "random"))
                        .then(class_2170.method_9244("size", StringArgumentType.string())
                                .suggests(RuneCommandFeature::suggestCrusaderSizes)
                                .executes(ctx -> summonCrusaderRaid(ctx.getSource(), StringArgumentType.getString(ctx, "size")))))
                .then(class_2170.method_9247("randomnetheriteset")
                        .requires(RuneCommandFeature::hasRunedeltaAdminPermission)
                        .executes(ctx -> giveRandomTier5NetheriteSet(ctx.getSource())))
                .then(class_2170.method_9247("buildkit")
                        .executes(ctx -> giveBuildKit(ctx.getSource(), "random"))
                        .then(class_2170.method_9244("build", StringArgumentType.string())
                                .suggests(RuneCommandFeature::suggestBuildIds)
                                .executes(ctx -> giveBuildKit(ctx.getSource(), StringArgumentType.getString(ctx, "build")))))
        );

        // The `requires` check on `method_9228()` being a `class_3222` keeps the shortcut from
        // other sources. `giveGuide` still rechecks the player itself.
        dispatcher.register(class_2170.method_9247("runeguide")
                .requires(source -> source.method_9228() instanceof class_3222)
                .executes(ctx -> giveGuide(ctx.getSource()))
        );

        // Adds a `structure runeboss_bed` path beneath a `locate` literal, which calls
        // `locateRunebossBed` for the executing player.
        dispatcher.register(class_2170.method_9247("locate")
                .requires(RuneCommandFeature::hasRunedeltaAdminPermission)
                .then(class_2170.method_9247("structure")
                        .then(class_2170.method_9247("runeboss_bed")
                                .executes(ctx -> locateRunebossBed(ctx.getSource()))))
        );
    }

    /**
     * Builds one identical subtree for each alias name so the two cannot drift apart. Brigadier
     * bounds the tier to 1..5; omitting it gives tier 1, and `giveRune` clamps further to the
     * rune's own maximum.
     */
    private static LiteralArgumentBuilder<class_2168> giveRuneLiteral(String name) {
        return class_2170.method_9247(name)
                .requires(RuneCommandFeature::hasRunedeltaAdminPermission)
                .then(class_2170.method_9244("rune", StringArgumentType.string())
                        .suggests(RuneCommandFeature::suggestRuneIds)
                        .executes(ctx -> giveRune(ctx.getSource(), StringArgumentType.getString(ctx, "rune"), 1))
                        .then(class_2170.method_9244("tier", IntegerArgumentType.integer(1, 5))
                                .executes(ctx -> giveRune(ctx.getSource(), StringArgumentType.getString(ctx, "rune"), IntegerArgumentType.getInteger(ctx, "tier")))));
    }

    /**
     * Creates a rune book for a registry id and gives it to the executing player. It returns 0
     * silently when there is no player, and with an error when the id is unknown.
     */
    private static int giveRune(class_2168 source, String runeId, int tier) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }

        var runeOpt = RuneRegistry.byId(runeId);
        if (runeOpt.isEmpty()) {
            source.method_9213(class_2561.method_43470("Unknown rune id: " + runeId));
            return 0;
        }

        RuneDefinition rune = runeOpt.get();
        // Clamps to the range 1..maxTier. For example, tier 5 on a rune with `maxTier` 3 gives T3,
        // and the feedback reports the clamped tier, not the requested one.
        int clamped = Math.max(1, Math.min(tier, rune.maxTier()));
        class_1799 book = RuneData.createRuneBook(rune, clamped, null);
        // When `method_7394` returns false, the same book is handed to `method_7328`. This
        // fallback pattern is repeated for every stack this class gives out.
        if (!player.method_31548().method_7394(book)) {
            player.method_7328(book, false);
        }
        source.method_9226(() -> class_2561.method_43470("Given " + rune.name() + " T" + clamped), false);
        return 1;
    }

    /**
     * Filters the whole registry by family, target and search text, sorts the matches, then prints
     * one page. Each filter is ignored when its argument is null.
     */
    private static int listRunes(class_2168 source, int page, String family, String target, String search) {
        List<RuneDefinition> runes = new ArrayList<>();
        // Lowercased once with `Locale.ROOT`, so matching is case-insensitive and does not depend
        // on the server's default locale.
        String searchNeedle = search == null ? null : search.toLowerCase(Locale.ROOT);

        for (RuneDefinition rune : RuneRegistry.all()) {
            // A family filter matches either the enum-style `name()` or the `display()` text of
            // the rune's family, ignoring case. For example, both the constant name and its
            // display label select the same runes.
            if (family != null && !family.equalsIgnoreCase("any") && !rune.family().name().equalsIgnoreCase(family)
                    && !rune.family().display().equalsIgnoreCase(family)) {
                continue;
            }
            // The target string is parsed inside the loop, so an invalid target aborts the whole
            // command with 0 on the first rune. With an empty registry it is never parsed, and the
            // command reports no matches instead.
            if (target != null && !target.equalsIgnoreCase("any")) {
                RuneTarget targetFilter;
                try {
                    targetFilter = RuneTarget.valueOf(target.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    source.method_9213(class_2561.method_43470("Invalid target filter."));
                    return 0;
                }
                // Runes whose `safeTargets` contain `ANY` pass every target filter. Others need
                // the parsed target in their set.
                if (!rune.safeTargets().contains(RuneTarget.ANY) && !rune.safeTargets().contains(targetFilter)) {
                    continue;
                }
            }
            // A blank search string is treated as no search at all.
            if (searchNeedle != null && !searchNeedle.isBlank()) {
                // The haystack joins id, name, family display and rarity display with spaces and
                // lowercases them. A needle can therefore match across the boundary between two of
                // these fields.
                String hay = (rune.id() + " " + rune.name() + " " + rune.family().display() + " " + rune.rarity().display()).toLowerCase(Locale.ROOT);
                if (!hay.contains(searchNeedle)) {
                    continue;
                }
            }
            runes.add(rune);
        }

        // Sorted by rarity rank, then by name, so repeated calls with the same filters list runes
        // in the same order and page boundaries stay stable.
        runes.sort(Comparator
                .comparing((RuneDefinition r) -> r.rarity().rank())
                .thenComparing(RuneDefinition::name));
        // An empty result still counts as success and returns 1. Only an invalid target filter
        // returns 0 from this method.
        if (runes.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No runes matched filters."), false);
            return 1;
        }

        // Page count is at least 1. For example, 17 matches give (int) ceil(17 / 8.0) = 3.
        int totalPages = Math.max(1, (int) Math.ceil(runes.size() / (double) PAGE_SIZE));
        // Out-of-range requests are clamped rather than rejected. For example, page 9 of 3 shows
        // page 3.
        int safePage = Math.min(Math.max(1, page), totalPages);
        // For page 3 of 17 runes, `start` is 16 and `end` is min(24, 17) = 17, so exactly one row
        // is printed.
        int start = (safePage - 1) * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, runes.size());

        source.method_9226(() -> class_2561.method_43470("Runes page " + safePage + "/" + totalPages), false);
        for (int i = start; i < end; i++) {
            RuneDefinition rune = runes.get(i);
            // Each lambda captures that iteration's `rune` local, which is effectively final, so
            // every line refers to its own entry.
            source.method_9226(() -> class_2561.method_43470("- " + rune.name() + " [" + rune.rarity().display() + "] (" + rune.family().display() + ")"), false);
        }

        return 1;
    }

    /**
     * Shows one rune's codex entry for the executing player. It combines that player's discovery
     * progress, keyed by `method_5667`, with the effect, flavour and lore text that
     * `RuneDiscoveryFeature` produces.
     */
    private static int codexEntry(class_2168 source, String runeId) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        RuneDefinition rune = RuneRegistry.byId(runeId).orElse(null);
        if (rune == null) {
            source.method_9213(class_2561.method_43470("Unknown rune id: " + runeId));
            return 0;
        }
        int uses = RuneDiscoveryFeature.discoveryUses(player.method_5667(), rune.id());
        int target = RuneDiscoveryFeature.discoveryTargetUses(rune.id());
        source.method_9226(() -> class_2561.method_43470(rune.name() + " [" + rune.rarity().display() + "]")
                .method_27692(rune.rarity().color()), false);
        // Progress is capped for display. For example, 12 uses against a target of 10 prints
        // 10/10.
        source.method_9226(() -> class_2561.method_43470("Progress: " + Math.min(uses, target) + "/" + target + " activations")
                .method_27692(class_124.field_1065), false);
        // The effect text is always produced for tier 1, whatever tiers the player owns.
        source.method_9226(() -> class_2561.method_43470("Effect: " + RuneDiscoveryFeature.exactEffectText(rune, 1))
                .method_27692(class_124.field_1075), false);
        source.method_9226(() -> class_2561.method_43470(RuneDiscoveryFeature.codexFlavorText(rune))
                .method_27692(class_124.field_1064), false);
        source.method_9226(() -> class_2561.method_43470(RuneDiscoveryFeature.codexLoreText(rune))
                .method_27692(class_124.field_1062), false);
        return 1;
    }

    /**
     * Stores a per-player infusion level keyed by `method_5667`. "auto" is stored as 0, so code
     * reading the level must treat 0 as automatic mode.
     */
    private static int setInfuseLevel(class_2168 source, String value) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        if (value.equalsIgnoreCase("auto")) {
            PlayerRuneState.setInfusionLevel(player.method_5667(), 0);
            source.method_9226(() -> class_2561.method_43470("Infusion mode set to auto."), false);
            return 1;
        }
        try {
            int level = Integer.parseInt(value);
            // Only these four values are stored. Other integers such as 45 are rejected with the
            // same usage message as non-numbers.
            if (level != 30 && level != 60 && level != 90 && level != 120) {
                source.method_9213(class_2561.method_43470("Use 30, 60, 90, 120 or auto."));
                return 0;
            }
            PlayerRuneState.setInfusionLevel(player.method_5667(), level);
            source.method_9226(() -> class_2561.method_43470("Infusion level set to " + level + "."), false);
            return 1;
        } catch (NumberFormatException ex) {
            source.method_9213(class_2561.method_43470("Use 30, 60, 90, 120 or auto."));
            return 0;
        }
    }

    /**
     * Merges two identical rune books held in the main hand and off hand. Checks run in this
     * order: both stacks are rune books, both ids resolve, the ids match, the tiers match, the
     * max-tier rule, the cost, and the Rune Cypher. Any failure returns 0 before anything is
     * consumed.
     */
    private static int combineHeldRuneBooks(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }

        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        if (!RuneData.isRuneBook(main) || !RuneData.isRuneBook(off)) {
            source.method_9213(class_2561.method_43470("Hold matching rune books in both hands."));
            return 0;
        }

        Optional<RuneDefinition> leftRune = RuneData.readRuneBookId(main).flatMap(RuneRegistry::byId);
        Optional<RuneDefinition> rightRune = RuneData.readRuneBookId(off).flatMap(RuneRegistry::byId);
        if (leftRune.isEmpty() || rightRune.isEmpty()) {
            source.method_9213(class_2561.method_43470("Invalid rune books."));
            return 0;
        }

        if (!leftRune.get().id().equals(rightRune.get().id())) {
            source.method_9213(class_2561.method_43470("Books must be the same rune."));
            return 0;
        }

        int leftTier = RuneData.readRuneBookTier(main);
        int rightTier = RuneData.readRuneBookTier(off);
        if (leftTier != rightTier) {
            source.method_9213(class_2561.method_43470("Books must be the same tier."));
            return 0;
        }
        RuneState leftState = RuneData.readRuneBookState(main);
        RuneState rightState = RuneData.readRuneBookState(off);
        // Two UNSTABLE books are re-made at the same tier in NORMAL state instead of being
        // upgraded. That is why this pair skips the max-tier refusal below.
        boolean stabilizeUnstablePair = leftState == RuneState.UNSTABLE && rightState == RuneState.UNSTABLE;
        if (!stabilizeUnstablePair && leftTier >= leftRune.get().maxTier()) {
            source.method_9213(class_2561.method_43470("Rune already at max tier."));
            return 0;
        }

        // Cost grows with the square of the input tier: tier 1 costs 6, tier 2 costs 12, tier 3
        // costs 22, and tier 4 costs 36. The error message calls this amount levels.
        int cost = 4 + leftTier * leftTier * 2;
        // When `method_68878()` is true, the level check is skipped here, as are the cypher check
        // and every deduction below.
        if (!player.method_68878() && player.field_7520 < cost) {
            source.method_9213(class_2561.method_43470("Need " + cost + " levels to combine."));
            return 0;
        }
        // Example: two T2 books give T3, while two unstable T2 books give T2.
        int resultTier = stabilizeUnstablePair ? leftTier : leftTier + 1;
        // The cypher requirement is judged on the resulting tier, not the input tier.
        boolean cypherRequired = RuneDiscoveryFeature.requiresCypherToUnlock(leftRune.get(), resultTier);
        if (cypherRequired && !player.method_68878() && !hasItemInInventory(player, ModItems.RUNE_CYPHER)) {
            source.method_9213(class_2561.method_43470("Unlocking this top-tier rune requires a Rune Cypher."));
            return 0;
        }

        // The result is always created in NORMAL state, whatever the states of the inputs were.
        class_1799 result = RuneData.createRuneBook(leftRune.get(), resultTier, null, RuneState.NORMAL);
        // Copied before result is handed out, because insertion empties the stack it takes.
        class_1799 duplicate = result.method_7972();
        // Deductions happen only after every check has passed, so a refused combine leaves both
        // books, the levels and the cypher untouched. `method_7934(1)` is applied directly to the
        // two held stacks.
        if (!player.method_68878()) {
            player.method_7316(-cost);
            main.method_7934(1);
            off.method_7934(1);
            if (cypherRequired) {
                // Removes one cypher from the first inventory slot that holds one.
                consumeOneFromInventory(player, ModItems.RUNE_CYPHER);
            }
        }

        if (!player.method_31548().method_7394(result)) {
            player.method_7328(result, false);
        }
        // When `method_68878()` is true, a relic only has to be present. Otherwise one relic is
        // consumed on every combine where one is found, whether or not the duplicate roll below
        // succeeds.
        boolean echoRelicUsed = player.method_68878() ? hasItemInInventory(player, ModItems.ECHO_RELIC)
                : consumeOneFromInventory(player, ModItems.ECHO_RELIC);
        // The duplicate is the copy taken before insertion, so it matches the result even after
        // `result` has been emptied by the inventory.
        if (echoRelicUsed && player.method_59922().method_43058() < ECHO_RELIC_DUPLICATE_CHANCE) {
            if (!player.method_31548().method_7394(duplicate)) {
                player.method_7328(duplicate, false);
            }
            source.method_9226(() -> class_2561.method_43470("Echo Relic duplicated your combine result."), false);
        }
        if (stabilizeUnstablePair) {
            source.method_9226(() -> class_2561.method_43470("Stabilized into " + leftRune.get().name() + " T" + resultTier + " (Normal)."), false);
        } else {
            source.method_9226(() -> class_2561.method_43470("Combined into " + leftRune.get().name() + " T" + resultTier), false);
        }
        return 1;
    }

    /**
     * Strips the runes from the main-hand item, using a Rune Extractor held in the off hand. Each
     * rune that `RuneData.downgradeAllRunes` reports is returned as a book at the reported tier.
     */
    private static int extractRunes(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }

        class_1799 target = player.method_6047();
        class_1799 extractor = player.method_6079();
        if (!extractor.method_31574(ModItems.RUNE_EXTRACTOR)) {
            source.method_9213(class_2561.method_43470("Hold Rune Extractor in offhand."));
            return 0;
        }
        if (!RuneData.hasRunes(target)) {
            source.method_9213(class_2561.method_43470("Main-hand item has no runes."));
            return 0;
        }

        // Example: runes totalling 6 tiers cost 18 + 6 × 3 = 36. The cost is computed before the
        // downgrade changes the item.
        int cost = 18 + RuneData.totalTier(target) * 3;
        if (!player.method_68878() && player.field_7520 < cost) {
            source.method_9213(class_2561.method_43470("Need " + cost + " levels for extraction."));
            return 0;
        }

        // `downgradeAllRunes` changes the held item itself and returns id-to-tier entries in
        // insertion order, so the books are given in that order. Ids that no longer resolve in
        // `RuneRegistry` give no book.
        LinkedHashMap<String, Integer> removed = RuneData.downgradeAllRunes(target);
        for (Map.Entry<String, Integer> entry : removed.entrySet()) {
            RuneRegistry.byId(entry.getKey()).ifPresent(rune -> {
                class_1799 book = RuneData.createRuneBook(rune, entry.getValue(), null);
                if (!player.method_31548().method_7394(book)) {
                    player.method_7328(book, false);
                }
            });
        }

        // Levels are deducted after the books have been handed out, and only when `method_68878()`
        // is false.
        if (!player.method_68878()) {
            player.method_7316(-cost);
        }

        source.method_9226(() -> class_2561.method_43470("Extraction complete. Tier 1 destroyed; higher tiers downgraded and returned."), false);
        return 1;
    }

    /**
     * Unlike the other player handlers, this one explains a missing player instead of returning 0
     * silently. It matters because the root `runedelta guide` path has no player requirement.
     */
    private static int giveGuide(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Only players can use this command."));
            return 0;
        }
        RuneGuideFeature.giveGuideBook(player, true);
        source.method_9226(() -> class_2561.method_43470("Given RuneDelta Guide book."), false);
        return 1;
    }

    /**
     * Whether a loadout can be saved, including name validity, is decided entirely by
     * `PlayerRuneState.saveArmorLoadout`. This method only relays the result.
     */
    private static int saveLoadout(class_2168 source, String name) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        if (!PlayerRuneState.saveArmorLoadout(player, name)) {
            source.method_9213(class_2561.method_43470("Failed to save loadout. Equip runed armor and use a valid name."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Saved armor loadout '" + name + "'."), false);
        return 1;
    }

    private static int applyLoadout(class_2168 source, String name) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        // A negative count means the loadout was not found. Zero is a success and is reported as
        // "0 runes applied".
        int applied = PlayerRuneState.applyArmorLoadout(player, name);
        if (applied < 0) {
            source.method_9213(class_2561.method_43470("Unknown loadout '" + name + "'."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Applied loadout '" + name + "' (" + applied + " runes applied)."), false);
        return 1;
    }

    private static int deleteLoadout(class_2168 source, String name) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        // Deletion is keyed by the player's `method_5667` value and the raw name string as typed.
        if (!PlayerRuneState.deleteArmorLoadout(player.method_5667(), name)) {
            source.method_9213(class_2561.method_43470("No loadout named '" + name + "'."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Deleted loadout '" + name + "'."), false);
        return 1;
    }

    private static int listLoadouts(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        // An empty list still returns 1, with an informational line instead of an error.
        List<String> names = PlayerRuneState.listArmorLoadouts(player.method_5667());
        if (names.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No armor loadouts saved."), false);
            return 1;
        }
        source.method_9226(() -> class_2561.method_43470("Armor loadouts (" + names.size() + "):"), false);
        for (String name : names) {
            source.method_9226(() -> class_2561.method_43470("- " + name), false);
        }
        return 1;
    }

    /**
     * Stores the debug flag per player, keyed by `method_5667`. `runeDebugStatus` reads the same
     * key.
     */
    private static int setRuneDebug(class_2168 source, boolean enabled) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        PlayerRuneState.setRuneDebugEnabled(player.method_5667(), enabled);
        source.method_9226(() -> class_2561.method_43470("Rune debug " + (enabled ? "enabled" : "disabled") + "."), false);
        return 1;
    }

    private static int runeDebugStatus(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        boolean enabled = PlayerRuneState.isRuneDebugEnabled(player.method_5667());
        source.method_9226(() -> class_2561.method_43470("Rune debug is " + (enabled ? "ON" : "OFF") + "."), false);
        return 1;
    }

    /**
     * Spawns one boss at the executing player's `method_24515` position. It refuses with 0 while
     * `RuneConfig.enableBosses()` is false. The tier string and the strict flag pass through
     * unchanged, and `RuneBossFeature` resolves them.
     */
    private static int summonBoss(class_2168 source, String tier, boolean strict) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        if (!RuneConfig.enableBosses()) {
            source.method_9213(class_2561.method_43470("Rune bosses are disabled in config."));
            return 0;
        }

        RuneBossFeature.SpawnResult result = RuneBossFeature.spawnSingleAt(
                player.method_51469(),
                player,
                player.method_24515(),
                tier,
                strict,
                true,
                true
        );
        // On failure, the message from `SpawnResult` is shown after a fixed prefix.
        if (!result.success()) {
            source.method_9213(class_2561.method_43470("Boss spawn failed: " + result.message()));
            return 0;
        }

        // The reported tier comes from the result, so a "random" request shows the tier actually
        // spawned.
        source.method_9226(
                () -> class_2561.method_43470("Spawned " + result.tier() + " boss at " + result.location().method_10263() + ", " + result.location().method_10264() + ", " + result.location().method_10260()),
                true
        );
        return 1;
    }

    /**
     * Brigadier limits `count` to 1..12. The bare `raid` branch uses 3 random-tier bosses in
     * non-strict mode.
     */
    private static int summonRaid(class_2168 source, int count, String tier, boolean strict) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        if (!RuneConfig.enableBosses()) {
            source.method_9213(class_2561.method_43470("Rune bosses are disabled in config."));
            return 0;
        }
        int spawned = RuneBossFeature.spawnRaid(player.method_51469(), player, count, tier, strict, true);
        // Zero or a negative return counts as failure. Any positive number is reported as the
        // count spawned, even if it is below the requested count.
        if (spawned <= 0) {
            source.method_9213(class_2561.method_43470("Raid spawn failed. Mode options: strict | force"));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Spawned raid with " + spawned + " bosses."), true);
        return 1;
    }

    /**
     * `toggleBossClock` flips the per-player setting and returns the new state, which picks the
     * message.
     */
    private static int toggleBossClock(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        boolean enabled = RuneBossFeature.toggleBossClock(player);
        source.method_9226(
                () -> class_2561.method_43470(enabled ? "Rune boss clock enabled on action bar." : "Rune boss clock disabled."),
                false
        );
        return 1;
    }

    /**
     * Checks the crusader config switch and the size word before calling
     * `CrusaderRaidFeature.summonRaid`. The size keeps its original case in the call and is
     * lowercased only for the feedback line.
     */
    private static int summonCrusaderRaid(class_2168 source, String size) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        if (!RuneConfig.enableCrusaders()) {
            source.method_9213(class_2561.method_43470("Crusaders are disabled in config."));
            return 0;
        }

        if (!("random".equalsIgnoreCase(size) || "small".equalsIgnoreCase(size) || "big".equalsIgnoreCase(size))) {
            source.method_9213(class_2561.method_43470("Size must be random, small, or big."));
            return 0;
        }

        int spawned;
        // Catching `Throwable` also covers `Error`s raised during the summon. The full stack goes
        // to the mod logger, and the player sees only the exception's simple class name.
        try {
            spawned = CrusaderRaidFeature.summonRaid(player.method_51469(), player, size, true);
        } catch (Throwable t) {
            RuneDeltaMod.LOGGER.error("Crusader raid summon command failed.", t);
            source.method_9213(class_2561.method_43470("Crusader raid command failed: " + t.getClass().getSimpleName()));
            return 0;
        }
        if (spawned <= 0) {
            source.method_9213(class_2561.method_43470("Crusader raid spawn failed."));
            return 0;
        }
        source.method_9226(
                () -> class_2561.method_43470("Spawned crusader raid (" + size.toLowerCase(Locale.ROOT) + ") with " + spawned + " units."),
                true
        );
        return 1;
    }

    /**
     * Searches from the player's `method_24515` position with a range argument of 8192. A null
     * result is reported as nothing found in loaded range.
     */
    private static int locateRunebossBed(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        class_2338 nearest = RuneBossStructureFeature.locateNearestRunebossBed(
                player.method_51469(),
                player.method_24515(),
                8192
        );
        if (nearest == null) {
            source.method_9213(class_2561.method_43470("No runeboss_bed structure found in loaded range. Explore more chunks and try again."));
            return 0;
        }

        // Builds the command string from the block coordinates, for example "/tp 120 64 -340", for
        // the style below.
        String tp = "/tp " + nearest.method_10263() + " " + nearest.method_10264() + " " + nearest.method_10260();
        // The coordinate text is styled with `field_1075` and `method_30938(true)` and carries the
        // tp string through `class_2558.class_10609`. It is then appended to the prefix with
        // `method_10852`.
        class_2561 coords = class_2561.method_43470(
                        "[" + nearest.method_10263() + ", " + nearest.method_10264() + ", " + nearest.method_10260() + "]"
                )
                .method_27694(style -> style
                        .method_10977(class_124.field_1075)
                        .method_30938(true)
                        .method_10958(new class_2558.class_10609(tp))
                );
        source.method_9226(
                () -> class_2561.method_43470("Located runeboss_bed at ").method_27692(class_124.field_1065).method_10852(coords),
                false
        );
        return 1;
    }

    /**
     * Gives nine fixed stacks, each filled with randomly chosen runes at tier 5 or at the rune's
     * maximum if that is lower. It reports the total number of runes applied across all nine.
     */
    private static int giveRandomTier5NetheriteSet(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        List<class_1799> kit = new ArrayList<>();
        kit.add(new class_1799(class_1802.field_22027));
        kit.add(new class_1799(class_1802.field_22028));
        kit.add(new class_1799(class_1802.field_22029));
        kit.add(new class_1799(class_1802.field_22030));
        kit.add(new class_1799(class_1802.field_22022));
        kit.add(new class_1799(class_1802.field_22025));
        kit.add(new class_1799(class_1802.field_22024));
        kit.add(new class_1799(class_1802.field_22023));
        kit.add(new class_1799(class_1802.field_22026));

        int totalApplied = 0;
        for (class_1799 stack : kit) {
            // The raw config value is passed as the desired count. If `maxRunesPerItem()` is 0 or
            // less, `applyRandomTier5Runes` returns 0 and the stacks are given without runes.
            totalApplied += applyRandomTier5Runes(stack, RuneConfig.maxRunesPerItem(), player);
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }
        // Copied into a final local because the feedback lambda cannot capture the mutated
        // counter.
        int appliedCount = totalApplied;
        source.method_9226(
                () -> class_2561.method_43470("Given random tier-5 netherite runed set. Applied runes: " + appliedCount),
                false
        );
        return 1;
    }

    /**
     * Resolves a build template, either at random from the world's `field_9229` or by id or name.
     * Non-admins receive only a checklist book; admins receive the full stacks with that build's
     * tier-5 runes applied.
     */
    private static int giveBuildKit(class_2168 source, String buildKey) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }

        RecommendedBuilds.BuildTemplate build = "random".equalsIgnoreCase(buildKey)
                ? RecommendedBuilds.random(player.method_51469().field_9229).orElse(null)
                : RecommendedBuilds.byIdOrName(buildKey).orElse(null);
        if (build == null) {
            source.method_9213(class_2561.method_43470("Unknown build. Use: " + RecommendedBuilds.idsCsv() + " or random"));
            return 0;
        }

        // Only the full kit is admin-gated. The `buildkit` branch itself has no `requires`, so
        // everyone reaches this point.
        if (!hasRunedeltaAdminPermission(source)) {
            class_1799 checklist = createBuildChecklistBook(build);
            if (!player.method_31548().method_7394(checklist)) {
                player.method_7328(checklist, false);
            }
            source.method_9226(
                    () -> class_2561.method_43470("Given build checklist book for '" + build.name() + "'. OP is required for full kit."),
                    false
            );
            return 1;
        }

        // Every build starts with the same five stacks. The weapon stacks depend on the profile,
        // and `HYBRID` gets two of them.
        List<class_1799> kit = new ArrayList<>();
        kit.add(new class_1799(class_1802.field_22027));
        kit.add(new class_1799(class_1802.field_22028));
        kit.add(new class_1799(class_1802.field_22029));
        kit.add(new class_1799(class_1802.field_22030));
        kit.add(new class_1799(class_1802.field_8255));

        switch (build.profile()) {
            case AXE -> kit.add(new class_1799(class_1802.field_22025));
            case BOW -> kit.add(new class_1799(class_1802.field_8102));
            case HYBRID -> {
                kit.add(new class_1799(class_1802.field_22022));
                kit.add(new class_1799(class_1802.field_8102));
            }
            case SWORD -> kit.add(new class_1799(class_1802.field_22022));
        }

        // Clamped to at least 1. A config value of 0 still allows one rune per item here, unlike
        // the random set, which applies none.
        int maxPerItem = Math.max(1, RuneConfig.maxRunesPerItem());
        int totalApplied = 0;
        // The four `field_22027`–`field_22030` stacks get `armorRunes`, the `field_8255` stack
        // gets `supportRunes`, and every other stack gets `weaponRunes`.
        for (class_1799 stack : kit) {
            if (stack.method_31574(class_1802.field_22027) || stack.method_31574(class_1802.field_22028)
                    || stack.method_31574(class_1802.field_22029) || stack.method_31574(class_1802.field_22030)) {
                totalApplied += applySpecificTier5Runes(stack, build.armorRunes(), maxPerItem, player);
            } else if (stack.method_31574(class_1802.field_8255)) {
                totalApplied += applySpecificTier5Runes(stack, build.supportRunes(), maxPerItem, player);
            } else {
                totalApplied += applySpecificTier5Runes(stack, build.weaponRunes(), maxPerItem, player);
            }
            if (!player.method_31548().method_7394(stack)) {
                player.method_7328(stack, false);
            }
        }

        // Profiles that include `field_8102` also get a stack of 128 `field_8107`.
        if (build.profile() == RecommendedBuilds.WeaponProfile.BOW
                || build.profile() == RecommendedBuilds.WeaponProfile.HYBRID) {
            class_1799 arrows = new class_1799(class_1802.field_8107, 128);
            if (!player.method_31548().method_7394(arrows)) {
                player.method_7328(arrows, false);
            }
        }

        int appliedCount = totalApplied;
        source.method_9226(
                () -> class_2561.method_43470("Given build kit '" + build.name() + "' with tier-5 runes. Applied runes: " + appliedCount),
                false
        );
        return 1;
    }

    /**
     * Collects every registered rune that `canApply` accepts for the stack, shuffles them, and
     * applies them in that order until `limit` successes. Each success marks the rune as
     * discovered for the player.
     */
    private static int applyRandomTier5Runes(class_1799 stack, int desiredCount, class_3222 player) {
        if (stack == null || stack.method_7960() || desiredCount <= 0) {
            return 0;
        }
        List<RuneDefinition> candidates = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (!rune.canApply(stack)) {
                continue;
            }
            candidates.add(rune);
        }
        if (candidates.isEmpty()) {
            return 0;
        }

        shuffleInPlace(candidates, player.method_51469().field_9229);
        int applied = 0;
        int maxPerItem = Math.max(1, RuneConfig.maxRunesPerItem());
        // Example: a desired count of 4, a config max of 3 and 10 candidates give a limit of 3.
        // With only 2 candidates the limit is 2.
        int limit = Math.min(Math.min(desiredCount, maxPerItem), candidates.size());

        // The loop keeps going past attempts that are neither APPLIED nor UPGRADED, so refused
        // candidates do not use up the limit while others remain.
        for (int i = 0; i < candidates.size() && applied < limit; i++) {
            RuneDefinition rune = candidates.get(i);
            int tier = Math.min(5, rune.maxTier());
            RuneData.ApplyStatus result = RuneData.applyRune(stack, rune, tier, null, maxPerItem);
            if (result == RuneData.ApplyStatus.APPLIED || result == RuneData.ApplyStatus.UPGRADED) {
                applied++;
                PlayerRuneState.discover(player.method_5667(), rune.id());
            }
        }
        return applied;
    }

    /**
     * Applies the listed rune ids in list order, so earlier ids take priority when `maxPerItem` is
     * reached. Unknown ids and runes that the stack cannot take are skipped without notice.
     */
    private static int applySpecificTier5Runes(class_1799 stack, List<String> runeIds, int maxPerItem, class_3222 player) {
        if (stack == null || stack.method_7960() || runeIds == null || runeIds.isEmpty()) {
            return 0;
        }
        int applied = 0;
        for (String runeId : runeIds) {
            // The cap counts successful applications only. For example, with a cap of 2 and three
            // valid ids, the third is never tried.
            if (applied >= maxPerItem) {
                break;
            }
            Optional<RuneDefinition> runeOpt = RuneRegistry.byId(runeId);
            if (runeOpt.isEmpty()) {
                continue;
            }

            RuneDefinition rune = runeOpt.get();
            if (!rune.canApply(stack)) {
                continue;
            }

            int tier = Math.min(5, rune.maxTier());
            RuneData.ApplyStatus result = RuneData.applyRune(stack, rune, tier, null, maxPerItem);
            if (result == RuneData.ApplyStatus.APPLIED || result == RuneData.ApplyStatus.UPGRADED) {
                applied++;
                PlayerRuneState.discover(player.method_5667(), rune.id());
            }
        }
        return applied;
    }

    /**
     * Builds a book of four pages: a header with the build's name and role, then one checklist
     * page each for weapon, armor and support runes. The title is set through `method_57379`.
     */
    private static class_1799 createBuildChecklistBook(RecommendedBuilds.BuildTemplate build) {
        class_1799 book = new class_1799(class_1802.field_8674);
        List<class_9262<String>> pages = List.of(
                rawPage("RuneDelta Build Checklist\n\nBuild: " + build.name() + "\nRole: " + build.role() + "\n\nMark runes with [x] as you collect."),
                rawPage("Weapon Runes\n\n" + toChecklist(build.weaponRunes())),
                rawPage("Armor Runes\n\n" + toChecklist(build.armorRunes())),
                rawPage("Shield/Utility Runes\n\n" + toChecklist(build.supportRunes()))
        );
        book.method_57379(class_9334.field_49653, new class_9301(pages));
        book.method_57379(class_9334.field_49631, class_2561.method_43470(build.name() + " Checklist"));
        return book;
    }

    /**
     * Wraps one page string with `class_9262.method_57137`, as `createBuildChecklistBook` needs
     * for its page list.
     */
    private static class_9262<String> rawPage(String content) {
        return class_9262.method_57137(content);
    }

    /**
     * One "[ ] " line per id, using the registry name when the id resolves and the raw id
     * otherwise. An empty list gives an empty string, leaving only the page heading.
     */
    private static String toChecklist(List<String> runeIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : runeIds) {
            String display = RuneRegistry.byId(id).map(RuneDefinition::name).orElse(id);
            sb.append("[ ] ").append(display).append('\n');
        }
        return sb.toString();
    }

    /**
     * Null or blank input means non-strict, and only "strict" in any case gives true.
     */
    private static boolean parseStrictMode(String mode) {
        if (mode == null || mode.isBlank()) {
            return false;
        }
        return mode.equalsIgnoreCase("strict");
    }

    /**
     * Sorted so suggestions appear in a stable alphabetical order.
     */
    private static CompletableFuture<Suggestions> suggestRuneIds(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        List<String> ids = RuneRegistry.all().stream().map(RuneDefinition::id).sorted().toList();
        return class_2172.method_9265(ids, builder);
    }

    private static CompletableFuture<Suggestions> suggestBossTiers(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        return class_2172.method_9265(BOSS_TIERS, builder);
    }

    private static CompletableFuture<Suggestions> suggestModes(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        return class_2172.method_9265(MODES, builder);
    }

    private static CompletableFuture<Suggestions> suggestCrusaderSizes(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        return class_2172.method_9265(CRUSADER_SIZES, builder);
    }

    private static CompletableFuture<Suggestions> suggestInfuseLevels(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        return class_2172.method_9265(INFUSE_LEVELS, builder);
    }

    /**
     * Template ids come first, in the order `RecommendedBuilds.all()` returns them, and "random"
     * is appended last to match the keyword `giveBuildKit` accepts.
     */
    private static CompletableFuture<Suggestions> suggestBuildIds(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        List<String> buildIds = new ArrayList<>();
        for (RecommendedBuilds.BuildTemplate template : RecommendedBuilds.all()) {
            buildIds.add(template.id());
        }
        buildIds.add("random");
        return class_2172.method_9265(buildIds, builder);
    }

    private static CompletableFuture<Suggestions> suggestMasterySkills(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        return class_2172.method_9265(RuneMasteryFeature.allSkills(), builder);
    }

    /**
     * Prints only the unspent point total for the player's `method_5667` key.
     */
    private static int masteryStatus(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        int points = PlayerRuneState.getMasteryPoints(player.method_5667());
        source.method_9226(() -> class_2561.method_43470("Rune Mastery Points: " + points).method_27692(class_124.field_1065), false);
        return 1;
    }

    /**
     * One line per skill from `RuneMasteryFeature.allSkills()`, showing the player's level against
     * that skill's maximum.
     */
    private static int masterySkills(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Rune Mastery Skills").method_27692(class_124.field_1065), false);
        for (String skill : RuneMasteryFeature.allSkills()) {
            int level = PlayerRuneState.getMasteryLevel(player.method_5667(), skill);
            int max = RuneMasteryFeature.maxLevel(skill);
            source.method_9226(() -> class_2561.method_43470("- " + skill + " " + level + "/" + max).method_27692(class_124.field_1080), false);
        }
        return 1;
    }

    /**
     * The input is normalised before lookup, and a `maxLevel` of 0 or less marks an unknown skill.
     * `upgradeMasterySkill` decides between spending a point and refusing, and its false result
     * covers both a lack of points and a maxed skill.
     */
    private static int unlockMasterySkill(class_2168 source, String skillId) {
        class_3222 player = source.method_44023();
        if (player == null) {
            return 0;
        }
        String normalized = RuneMasteryFeature.normalizeSkillId(skillId);
        int max = RuneMasteryFeature.maxLevel(normalized);
        if (max <= 0) {
            source.method_9213(class_2561.method_43470("Unknown mastery skill: " + skillId));
            return 0;
        }
        if (!PlayerRuneState.upgradeMasterySkill(player.method_5667(), normalized)) {
            source.method_9213(class_2561.method_43470("Unable to unlock " + normalized + ". Need mastery point or maxed already."));
            return 0;
        }
        return 1;
    }

    /**
     * Any source for which `method_43737()` is false passes unconditionally. Otherwise the player
     * must exist, and the answer comes from `method_14569` on the server's `method_3760`, given a
     * `class_11560` built from the player's `method_7334`. This serves both as a `requires`
     * predicate and as a direct check in `giveBuildKit`.
     */
    private static boolean hasRunedeltaAdminPermission(class_2168 source) {
        if (!source.method_43737()) {
            return true;
        }
        class_3222 player = source.method_44023();
        if (player == null) {
            return false;
        }
        return source.method_9211().method_3760().method_14569(new class_11560(player.method_7334()));
    }

    /**
     * Linear scan over every slot up to `method_5439()`, stopping at the first stack that
     * `method_31574` matches.
     */
    private static boolean hasItemInInventory(class_3222 player, class_1792 item) {
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i).method_31574(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shrinks the first matching slot by one and returns true. It returns false without changes
     * when no slot matches. The scan order is the same as `hasItemInInventory`.
     */
    private static boolean consumeOneFromInventory(class_3222 player, class_1792 item) {
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(item)) {
                stack.method_7934(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Fisher–Yates shuffle driven by the world random: each index from the end swaps with a random
     * index in 0..i. For example, a list of size 3 draws from 3 values, then 2, giving each
     * ordering an equal chance.
     */
    private static <T> void shuffleInPlace(List<T> list, class_5819 random) {
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.method_43048(i + 1);
            if (i != j) {
                T tmp = list.get(i);
                list.set(i, list.get(j));
                list.set(j, tmp);
            }
        }
    }
}
