package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneBookModifier;
import com.dordavik.runedelta.rune.RuneCondition;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneFamily;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneSignature;
import com.dordavik.runedelta.rune.RuneTarget;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2589;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3483;
import net.minecraft.class_3730;
import net.minecraft.class_47;
import net.minecraft.class_5134;
import net.minecraft.class_5819;
import net.minecraft.class_6880;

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
     * Every use action is a sneak-use with the main hand. Fabric fires the callbacks on the client
     * first: there each gesture answers SUCCESS, so the press ends and reaches the server, where
     * the work is done. Anything else answers PASS, so vanilla use goes on as usual.
     */
    private static void registerUseActions() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (hand != class_1268.field_5808 || !player.method_5715() || !RuneData.isRuneBook(player.method_6047())) {
                return class_1269.field_5811;
            }
            return onServer(player, serverPlayer -> applyHeldBook(serverPlayer, player.method_6047(), player.method_6079()));
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (hand != class_1268.field_5808 || !player.method_5715()) {
                return class_1269.field_5811;
            }
            class_2680 block = world.method_8320(hitResult.method_17777());
            class_1799 main = player.method_6047();
            class_1799 off = player.method_6079();
            if (block.method_27852(class_2246.field_10485) && main.method_31574(ModItems.RUNE_FRAGMENT)) {
                return onServer(player, serverPlayer -> infuse(serverPlayer, main, off));
            }
            // A used anvil turns chipped, then damaged, and still takes rune books.
            boolean anvil = block.method_27852(class_2246.field_10535) || block.method_27852(class_2246.field_10105)
                    || block.method_27852(class_2246.field_10414);
            if (anvil && RuneData.isRuneBook(main) && off.method_31574(ModItems.VOID_INK)) {
                return onServer(player, serverPlayer -> writeVoidInk(serverPlayer, main, off));
            }
            if (anvil && RuneData.isRuneBook(main) && RuneData.isRuneBook(off)) {
                // The anvil runs /runedelta combine as the player, so both share every rule and
                // message.
                return onServer(player, serverPlayer -> {
                    class_2168 source = serverPlayer.method_64396();
                    source.method_9211().method_3734().method_44252(source, "runedelta combine");
                    return class_1269.field_5812;
                });
            }
            if (block.method_27852(class_2246.field_16337) && RuneData.isRuneBook(main)) {
                return onServer(player, serverPlayer -> salvage(serverPlayer, main));
            }
            return class_1269.field_5811;
        });
    }

    /** The work of a matched gesture, on the server; the client answers SUCCESS. */
    private static class_1269 onServer(class_1657 player, Function<class_3222, class_1269> work) {
        return player instanceof class_3222 serverPlayer ? work.apply(serverPlayer) : class_1269.field_5812;
    }

    /**
     * The book goes on the off-hand item with its own tier, modifier and state, and is used up
     * only when the rune was applied or upgraded, and not in creative. A book whose rune is no
     * longer registered, or an empty off hand, reads as INVALID.
     */
    private static class_1269 applyHeldBook(class_3222 player, class_1799 book, class_1799 target) {
        RuneDefinition rune = RuneData.readRuneBookId(book).flatMap(RuneRegistry::byId).orElse(null);
        int tier = RuneData.readRuneBookTier(book);
        String modifier = RuneData.readRuneBookModifier(book);
        RuneData.ApplyStatus status = RuneData.applyRune(target, rune, tier, modifier, RuneData.readRuneBookState(book), RuneConfig.maxRunesPerItem());
        String refusal = switch (status) {
            case APPLIED, UPGRADED -> null;
            case ALREADY_PRESENT -> "That item already has this rune at this tier or higher.";
            case LIMIT_REACHED -> "That item already holds " + RuneConfig.maxRunesPerItem() + " runes.";
            case NOT_COMPATIBLE -> "This rune cannot go on that item.";
            case INVALID -> "Hold a valid rune book in your main hand and the target item in your offhand.";
        };
        if (refusal != null) {
            player.method_7353(class_2561.method_43470(refusal).method_27692(class_124.field_1061), false);
            return class_1269.field_5814;
        }
        if (!player.method_68878()) {
            book.method_7934(1);
        }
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
     * Legendary at 30 levels, 14% at 120. A Dragon Glyph in the off hand is used up (outside
     * creative, which spends nothing) and makes the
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
            fragments.method_7934(INFUSION_FRAGMENTS);
            if (glyph) {
                off.method_7934(1);
            }
        }
        class_1799 book = RuneData.createSpawnedRuneBook(RuneRegistry.random(random, rarity), 1, null, random);
        player.method_7353(class_2561.method_43470("Infusion (" + level + " levels) yields ").method_27692(class_124.field_1060)
                .method_10852(book.method_7964()), false);
        handOver(player, book);
        return class_1269.field_5812;
    }

    /**
     * Writes a random modifier on the main-hand book, replacing any it had, and uses one Void Ink
     * outside creative.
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
        if (!player.method_68878()) {
            ink.method_7934(1);
        }
        player.method_7353(class_2561.method_43470("Void Ink wrote the modifier " + modifier.id() + " (" + modifier.description() + ").").method_27692(class_124.field_1060), false);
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
        handOver(player, new class_1799(ModItems.RUNE_FRAGMENT, count));
        player.method_7353(class_2561.method_43470("Salvaged into " + count + " Rune Fragments.").method_27692(class_124.field_1060), false);
        return class_1269.field_5812;
    }

    /** Into the inventory, or dropped at the player's feet when it is full. */
    static void handOver(class_3222 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    // ── Rune effects in combat ──────────────────────────────────────────────

    /** Health at or below this share of the maximum counts as low, for the player and the target. */
    private static final float LOW_HEALTH = 0.35f;
    /** From this time of day (mod 24000) it is night until the next day starts at 0. */
    private static final long NIGHT_START = 13000L;
    /** Chance that each Catalyst tier adds to the other runes on its item. */
    private static final double CATALYST_BONUS_PER_TIER = 0.02;
    /** Each tier above 1 adds this share to an effect's strength and duration. */
    private static final double TIER_STEP = 0.15;
    /** Hits from at least this many blocks away are long-range (Deadeye Judgment, Meteor). */
    private static final double LONG_RANGE = 24.0;
    /** Revive works once in five minutes of server time. */
    private static final int REVIVE_COOLDOWN_TICKS = 6000;
    /** Health Revive brings a player back with: four hearts, more with strength. */
    private static final float REVIVE_HEALTH = 8.0f;
    /** Combo stacks last while procs follow each other within this many ticks. */
    private static final int COMBO_WINDOW_TICKS = 60;
    /** Combo counts up to five stacks, one for each tier a rune can have. */
    private static final int COMBO_MAX_STACKS = 5;
    /** Ember's fire damage rises a step each proc on the same target, up to this many steps. */
    private static final int EMBER_MAX_STACKS = 5;
    /** Ticks between a hit and Echo's follow-up strike. */
    private static final int ECHO_DELAY_TICKS = 10;
    /** A player not hurt for this long strikes from a calm state (Cold Blood). */
    private static final int CALM_TICKS = 100;
    /** Attack speed at which a swing is fully charged at once (Adrenal Reset), until the next hit. */
    private static final double ADRENAL_ATTACK_SPEED = 40.0;
    private static final String CATALYST = "catalyst";
    private static final String REVIVE = "revive";
    private static final String PYROMANIA = "pyromania";
    private static final String ADRENAL_RESET = "adrenal_reset";
    private static final class_1304[] ARMOR_SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    /** Each combat rune's effect; runes without a row do nothing in combat. */
    private static final Map<String, Effect> COMBAT_EFFECTS = new HashMap<>();
    /** Whether each entity was at full health when its latest hit started, for one-shot kills. */
    private static final Map<class_1309, Boolean> FULL_HEALTH_AT_HIT = new WeakHashMap<>();
    private static final Map<UUID, Long> INVULNERABLE_UNTIL = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> REVIVE_READY_AT = new ConcurrentHashMap<>();
    private static final Map<UUID, Combo> COMBOS = new ConcurrentHashMap<>();
    /** The circumstance a rune's description names beside its condition, checked before the attempt like the condition. */
    private static final Map<String, Predicate<Hit>> CIRCUMSTANCES = new HashMap<>();
    /** Each player's last hurt, for Cold Blood's calm state. */
    private static final Map<UUID, Long> LAST_HURT = new ConcurrentHashMap<>();
    /** Guillotine's cleave, waiting for the player's next victim. */
    private static final Map<UUID, Float> CLEAVES = new ConcurrentHashMap<>();
    private static final Map<class_1309, Integer> EMBER_STACKS = new WeakHashMap<>();
    /** Attribute modifiers the runes put on for a while, and the tick each comes off. */
    private static final Map<TimedModifier, Long> TIMED_MODIFIERS = new HashMap<>();
    /** Strikes that land later (Echo), with the tick each lands. */
    private static final List<Delayed> DELAYED = new ArrayList<>();
    /** Set while a rune strikes (strike), so that hit and any kill it makes proc nothing more. */
    private static boolean actingOnHit;

    /**
     * The hit a combat rune acts on: the player whose item carries the rune and the other side
     * (the entity hit or killed, or, when the player was hurt, the attacker of a worn rune's
     * wearer; may be null), the damage, and what the game decided about the hit.
     */
    private record Hit(class_3222 player, class_1309 other, float damage, boolean critical, boolean blocked,
                       boolean oneShot, boolean hurt) {
    }

    /**
     * A rune that took effect: its strength (signature potency and arcane_amplification) and its
     * duration (signature and book modifier), both rising by TIER_STEP a tier above 1.
     */
    private record Proc(double potency, double duration) {
        float amount(float base) {
            return (float) (base * potency);
        }

        int ticks(int base) {
            return (int) Math.round(base * duration);
        }
    }

    private record Status(class_6880<class_1291> type, int ticks, int level) {
    }

    private record Combo(int stacks, long tick) {
    }

    private record TimedModifier(class_1324 attribute, class_2960 id) {
    }

    private record Delayed(long tick, Runnable strike) {
    }

    /** What a combat rune does once it procs. */
    private interface Effect {
        void apply(Hit hit, Proc proc);
    }

    /**
     * Players only: mobs wearing runes don't proc. A player's hit procs the weapon's runes
     * (AFTER_DAMAGE; a projectile hit counts as ranged), a kill its on-kill runes (AFTER_DEATH),
     * a hurt player its worn armour runes and, when the hit was blocked, the shield's runes;
     * Immortal prevents damage (ALLOW_DAMAGE) and Revive death (ALLOW_DEATH). Windows and
     * cooldowns count server ticks, so they end with the server.
     */
    private static void registerCombat() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            INVULNERABLE_UNTIL.clear();
            REVIVE_READY_AT.clear();
            COMBOS.clear();
            LAST_HURT.clear();
            CLEAVES.clear();
            TIMED_MODIFIERS.clear();
            DELAYED.clear();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.method_3780();
            TIMED_MODIFIERS.entrySet().removeIf(timed -> {
                if (timed.getValue() > now) {
                    return false;
                }
                timed.getKey().attribute().method_6200(timed.getKey().id());
                return true;
            });
            List<Delayed> due = DELAYED.stream().filter(delayed -> delayed.tick() <= now).toList();
            DELAYED.removeAll(due);
            due.forEach(delayed -> delayed.strike().run());
        });
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            FULL_HEALTH_AT_HIT.put(entity, entity.method_6032() >= entity.method_6063());
            return !(entity instanceof class_3222 player)
                    || now(player) >= INVULNERABLE_UNTIL.getOrDefault(player.method_5667(), 0L);
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> {
            if (actingOnHit) {
                return;
            }
            boolean ranged = source.method_5526() instanceof class_1665;
            if (source.method_5529() instanceof class_3222 player && entity != player) {
                boolean critical = source.method_5526() instanceof class_1665 arrow ? arrow.method_7443() : isCriticalAttack(player);
                Hit hit = new Hit(player, entity, damage, critical, false, false, false);
                // The swing Adrenal Reset charged is spent; Guillotine's cleave lands on this victim.
                removeModifier(player, class_5134.field_23723, ADRENAL_RESET);
                Float cleave = CLEAVES.remove(player.method_5667());
                if (cleave != null) {
                    strike(player, entity, cleave);
                }
                // A rune strike that kills the target ends the hit; the kill runes run on the death.
                procRunes(player.method_6047(), hit, rune -> entity.method_5805() && isWeaponRune(rune, ranged) && !isKillCondition(rune.condition()));
                if (entity.method_5809()) {
                    for (class_1304 slot : ARMOR_SLOTS) {
                        procRunes(player.method_6118(slot), hit, rune -> entity.method_5805() && rune.id().equals(PYROMANIA));
                    }
                }
            }
            if (entity instanceof class_3222 player && (damage > 0.0f || blocked)) {
                class_1309 attacker = source.method_5529() instanceof class_1309 living ? living : null;
                Hit hit = new Hit(player, attacker, baseDamage, false, blocked, false, true);
                for (class_1304 slot : ARMOR_SLOTS) {
                    procRunes(player.method_6118(slot), hit, rune -> !blocked && rune.targets().contains(RuneTarget.ARMOR)
                            && !rune.id().equals(REVIVE) && (!rune.id().equals(PYROMANIA) || player.method_5809()));
                }
                if (blocked) {
                    procRunes(player.method_6030(), hit, rune -> rune.targets().contains(RuneTarget.SHIELD));
                }
                LAST_HURT.put(player.method_5667(), now(player));
            }
        });
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof class_3222 player)
                    || now(player) < REVIVE_READY_AT.getOrDefault(player.method_5667(), 0L)) {
                return true;
            }
            class_1309 attacker = source.method_5529() instanceof class_1309 living ? living : null;
            for (class_1304 slot : ARMOR_SLOTS) {
                procRunes(player.method_6118(slot), new Hit(player, attacker, amount, false, false, false, true),
                        rune -> rune.id().equals(REVIVE) && player.method_6032() <= 0.0f);
            }
            return player.method_6032() <= 0.0f;
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            boolean oneShot = Boolean.TRUE.equals(FULL_HEALTH_AT_HIT.remove(entity));
            if (actingOnHit || !(source.method_5529() instanceof class_3222 player) || entity == player) {
                return;
            }
            boolean ranged = source.method_5526() instanceof class_1665;
            // A killing swing spends Adrenal Reset's charge too.
            removeModifier(player, class_5134.field_23723, ADRENAL_RESET);
            procRunes(player.method_6047(), new Hit(player, entity, 0.0f, false, false, oneShot, false),
                    rune -> isWeaponRune(rune, ranged) && isKillCondition(rune.condition()));
        });
    }

    /** A weapon rune acts on hits of its own kind: melee (MELEE or AXE runes) or ranged (RANGED runes). */
    private static boolean isWeaponRune(RuneDefinition rune, boolean ranged) {
        return ranged ? rune.targets().contains(RuneTarget.RANGED)
                : rune.targets().contains(RuneTarget.MELEE) || rune.targets().contains(RuneTarget.AXE);
    }

    private static boolean isKillCondition(RuneCondition condition) {
        return condition == RuneCondition.ON_KILL || condition == RuneCondition.ON_ONESHOT_KILL;
    }

    /** The game's critical melee hit: falling, off the ground, not riding, not sprinting, not blind. */
    private static boolean isCriticalAttack(class_3222 player) {
        return player.field_6017 > 0.0 && !player.method_24828() && !player.method_5765() && !player.method_5624()
                && !player.method_6059(class_1294.field_5919);
    }

    /** Tries each rune on the item that has a combat effect and that the hook selects. */
    private static void procRunes(class_1799 item, Hit hit, Predicate<RuneDefinition> selects) {
        for (Map.Entry<String, Integer> applied : RuneData.readAppliedRunes(item).entrySet()) {
            Effect effect = COMBAT_EFFECTS.get(applied.getKey());
            RuneDefinition rune = RuneRegistry.byId(applied.getKey()).orElse(null);
            if (effect != null && rune != null && selects.test(rune)) {
                boolean met = conditionMet(rune.condition(), hit) && CIRCUMSTANCES.getOrDefault(rune.id(), any -> true).test(hit);
                attemptProc(hit.player(), item, rune.id(), applied.getValue(), met, proc -> effect.apply(hit, proc));
            }
        }
    }

    private static boolean conditionMet(RuneCondition condition, Hit hit) {
        class_3222 player = hit.player();
        class_1309 other = hit.other();
        class_3218 world = player.method_51469();
        long timeOfDay = world.method_8532() % 24000L;
        return switch (condition) {
            // Kill conditions are read only on the kill hook, which selects the kill runes alone.
            case ALWAYS, ON_KILL -> true;
            case ON_CRITICAL_HIT -> hit.critical();
            case ON_SNEAK_ATTACK -> player.method_5715();
            case ON_SPRINT_ATTACK -> player.method_5624();
            case ON_ONESHOT_KILL -> hit.oneShot();
            case TARGET_LOW_HEALTH -> other != null && other.method_6032() <= other.method_6063() * LOW_HEALTH;
            case PLAYER_LOW_HEALTH -> player.method_6032() <= player.method_6063() * LOW_HEALTH;
            case TIME_DAY -> timeOfDay < NIGHT_START;
            case TIME_NIGHT -> timeOfDay >= NIGHT_START;
            case WEATHER_RAIN -> world.method_8419();
            case WEATHER_CLEAR -> !world.method_8419();
            case TARGET_ON_FIRE -> other != null && other.method_5809();
            case PLAYER_ON_FIRE -> player.method_5809();
            case ON_DEFLECT -> hit.blocked();
            // ON_CROUCH_CHARGE is the Cyberboots' own condition; no combat rune has it.
            default -> false;
        };
    }

    /**
     * One proc attempt of a rune on an item; every rune that acts goes through here. A failed
     * condition ends the attempt unrecorded unless master_channeler's bypass makes it a forced
     * success. Otherwise the chance (procChance) is rolled with the world's random, and a failed
     * roll may still become a forced success at runic_flow's chance. A success applies the
     * effect; true_understanding may fully reveal a rune not yet fully discovered; the attempt is
     * recorded, and with rune debug on the player sees one action-bar line of it.
     */
    private static void attemptProc(class_3222 player, class_1799 item, String runeId, int tier, boolean conditionMet,
                                       Consumer<Proc> effect) {
        UUID uuid = player.method_5667();
        class_5819 random = player.method_51469().method_8409();
        boolean forced = !conditionMet;
        if (forced && !RuneMasteryFeature.masterChannelerBypass(uuid, random)) {
            return;
        }
        double chance = procChance(uuid, item, runeId, tier);
        boolean success = forced || random.method_43058() < chance;
        if (!forced && !alwaysTakesEffect(runeId) && !runeId.equals(CATALYST) && RuneData.readAppliedRunes(item).containsKey(CATALYST)) {
            // The Catalyst on the item boosted this roll: an attempt of its own, a success when the roll procs.
            PlayerRuneState.recordRuneProc(uuid, CATALYST, success, false);
        }
        if (!success) {
            double flow = RuneMasteryFeature.runicFlowExtraProcChance(uuid);
            success = forced = flow > 0.0 && random.method_43058() < flow;
        }
        if (success) {
            effect.accept(strength(uuid, item, runeId, tier));
        }
        double reveal = RuneMasteryFeature.trueUnderstandingChance(uuid);
        if (reveal > 0.0 && !RuneDiscoveryFeature.isFullyDiscovered(uuid, runeId) && random.method_43058() < reveal) {
            RuneDiscoveryFeature.forceFullReveal(uuid, runeId);
        }
        PlayerRuneState.recordRuneProc(uuid, runeId, success, forced);
        if (PlayerRuneState.isRuneDebugEnabled(uuid)) {
            String name = RuneRegistry.byId(runeId).map(RuneDefinition::name).orElse(runeId);
            player.method_7353(class_2561.method_43470(String.format(Locale.ROOT, "Rune %s T%d: %.1f%% chance, %s",
                    name, tier, chance * 100.0, success ? (forced ? "forced" : "proc") : "no proc")), true);
        }
    }

    /** The server tick, the one clock the rune windows and cooldowns count. */
    private static long now(class_3222 player) {
        return player.method_51469().method_8503().method_3780();
    }

    private static boolean alwaysTakesEffect(String runeId) {
        return PASSIVE_EFFECTS.containsKey(runeId) || runeId.equals(CYBERBOOTS) || runeId.equals(VOIDWALKER);
    }

    /** The Proc of a rune at its tier on the item. */
    private static Proc strength(UUID uuid, class_1799 item, String runeId, int tier) {
        RuneBookModifier modifier = RuneBookModifier.byId(RuneData.readAppliedModifier(item, runeId));
        double tierScale = 1.0 + TIER_STEP * (Math.max(1, tier) - 1);
        return new Proc(RuneSignature.potencyMultiplier(runeId) * RuneMasteryFeature.amplificationMultiplier(uuid) * tierScale,
                RuneSignature.durationMultiplier(runeId) * (modifier == null ? 1.0 : modifier.durationMultiplier()) * tierScale);
    }

    /**
     * The activation chance of a rune tier, times undiscoveredPenaltyMultiplier while the rune is
     * not fully discovered (as the Codex shows it), plus the mastery bonus, the rune's state,
     * book modifier and signature bonuses and the Catalyst on the same item; clamped to 0..1.
     * Passive runes and abilities, whose descriptions name no chance, always take effect: 1.
     */
    private static double procChance(UUID uuid, class_1799 item, String runeId, int tier) {
        if (alwaysTakesEffect(runeId)) {
            return 1.0;
        }
        double chance = RuneRegistry.activationChancePercent(runeId, tier) / 100.0;
        if (!RuneDiscoveryFeature.isFullyDiscovered(uuid, runeId)) {
            chance *= RuneMasteryFeature.undiscoveredPenaltyMultiplier(uuid);
        }
        RuneBookModifier modifier = RuneBookModifier.byId(RuneData.readAppliedModifier(item, runeId));
        chance += RuneMasteryFeature.procChanceBonus(uuid)
                + RuneData.readAppliedState(item, runeId).procBonus()
                + (modifier == null ? 0.0 : modifier.procBonus())
                + RuneSignature.procBonus(runeId)
                + (runeId.equals(CATALYST) ? 0 : RuneData.readAppliedRunes(item).getOrDefault(CATALYST, 0)) * CATALYST_BONUS_PER_TIER;
        return Math.max(0.0, Math.min(1.0, chance));
    }

    // One row per rune: its kind and numbers (damage in half hearts, durations in ticks, effect
    // levels from 0). Strength scales the damage and healing, duration the ticks.
    static {
        Predicate<Hit> longRange = hit -> hit.other() != null && hit.player().method_5858(hit.other()) >= LONG_RANGE * LONG_RANGE;
        Predicate<Hit> undead = hit -> hit.other() != null && hit.other().method_5864().method_20210(class_3483.field_46232);
        Predicate<Hit> players = hit -> hit.other() instanceof class_1657;
        Predicate<Hit> night = hit -> conditionMet(RuneCondition.TIME_NIGHT, hit);
        Predicate<Hit> wet = hit -> hit.player().method_5721();
        // Behind: the player stands on the side the target looks away from.
        Predicate<Hit> behind = hit -> hit.other() != null && hit.other().method_5720().method_1026(new class_243(
                hit.player().method_23317() - hit.other().method_23317(), 0.0, hit.player().method_23321() - hit.other().method_23321())) < 0.0;
        Predicate<Hit> calm = hit -> now(hit.player()) - LAST_HURT.getOrDefault(hit.player().method_5667(), Long.MIN_VALUE / 2) >= CALM_TICKS;
        // Bonus damage; Executioner and Deadeye Judgment execute.
        row("critical", bonus(3));
        row("headshot", bonus(4));
        row("opportunist", bonus(3));
        row("assassin", bonus(6));
        row("devastation", bonus(8));
        row("backstab", behind, bonus(7));
        row("cull", bonus(5));
        row("cold_blood", calm, bonus(4), target(status(class_1294.field_5909, 40, 1)));
        row("marksman", bonusPerBlock(0.2f), target(status(class_1294.field_5912, 100, 0)));
        row("combo", combo(1));
        row("overcharge", bonus(4), knock(0.6, 0.2));
        row("sunpiercer", bonus(2), target(status(class_1294.field_5912, 100, 0)), self(status(class_1294.field_5910, 60, 0)));
        row("day", bonus(2), target(status(class_1294.field_5911, 60, 0)));
        row("clear", bonus(2), ignite(60));
        row("target", bonus(2), target(status(class_1294.field_5912, 100, 0)));
        row("hemorrhage", bonus(3), target(status(class_1294.field_5920, 60, 0)));
        row("exorcism", undead, bonus(6), ignite(60));
        row("deadly_precision", bonus(4), target(status(class_1294.field_5911, 60, 0)));
        row("demonic", bonus(8), cost(3));
        row("martyr_brand", bonus(7), cost(2));
        row("blood_pact", bonus(6), cost(3));
        row("sacrifice", bonus(10), cost(4));
        row("ember", escalate(3), ignite(120));
        row("executioner", execute());
        row("deadeye_judgment", longRange, execute());
        // Status effects on the target, some also on the wielder.
        row("cold_strike", target(status(class_1294.field_5909, 60, 2)));
        row("cripple", target(status(class_1294.field_5909, 60, 1), status(class_1294.field_5911, 60, 0)));
        row("paralyze", target(status(class_1294.field_5909, 30, 5), status(class_1294.field_5901, 30, 2)));
        row("glacier", target(status(class_1294.field_5909, 60, 5), status(class_1294.field_5901, 60, 2)));
        row("night", target(status(class_1294.field_5919, 40, 0)), self(status(class_1294.field_5904, 80, 1)));
        row("rain", target(status(class_1294.field_5909, 60, 1)), self(status(class_1294.field_5904, 60, 0)));
        row("blackout", target(status(class_1294.field_38092, 80, 0), status(class_1294.field_5919, 40, 0)));
        row("blindfire", target(status(class_1294.field_5919, 60, 0), status(class_1294.field_5916, 100, 0)));
        row("debilitator", target(status(class_1294.field_5911, 80, 1), status(class_1294.field_5901, 80, 1)));
        row("abyss_mark", target(status(class_1294.field_5919, 40, 0), status(class_1294.field_5908, 200, 0)));
        row("plaguebloom", target(status(class_1294.field_5899, 80, 1), status(class_1294.field_5903, 100, 0), status(class_1294.field_5920, 40, 0)));
        row("static_bloom", target(status(class_1294.field_5916, 100, 0), status(class_1294.field_5912, 100, 0)));
        row("curse", target(status(class_1294.field_5911, 100, 0), status(class_1294.field_5909, 100, 0), status(class_1294.field_5908, 200, 0)));
        row("decay", target(status(class_1294.field_5920, 80, 1), status(class_1294.field_5911, 80, 0)), corrode(2));
        row("erode", target(status(class_1294.field_5901, 100, 1), status(class_1294.field_5911, 100, 0)), modify(true, class_5134.field_23724, "erode", -2.0, 100));
        row("dread", target(status(class_1294.field_38092, 100, 0), status(class_1294.field_5911, 80, 1), status(class_1294.field_5909, 80, 1)));
        row("hexweaver", target(status(class_1294.field_5909, 80, 1), status(class_1294.field_5911, 80, 1), status(class_1294.field_5899, 80, 0)));
        row("oozing_hex", oneOf(target(status(class_1294.field_50120, 200, 0)), target(status(class_1294.field_50121, 200, 0)),
                target(status(class_1294.field_50119, 200, 0)), target(status(class_1294.field_50118, 200, 0))));
        row("gravity_well", target(status(class_1294.field_5902, 30, 0), status(class_1294.field_5909, 80, 1)));
        row("sunstroke", target(status(class_1294.field_5901, 80, 0), status(class_1294.field_5916, 80, 0)));
        row("corruption", target(status(class_1294.field_5920, 100, 1)));
        row("hades", ignite(100), target(status(class_1294.field_5920, 80, 1)));
        row("phantom_glass", target(status(class_1294.field_5919, 60, 0)), forget());
        row("overload", target(status(class_1294.field_5909, 40, 4), status(class_1294.field_5911, 40, 2), status(class_1294.field_5901, 40, 2)));
        row("thundershock", bonus(2), target(status(class_1294.field_5909, 20, 3)));
        row("elemental", oneOf(ignite(80), target(status(class_1294.field_5909, 60, 2)), target(status(class_1294.field_5899, 60, 1)),
                target(status(class_1294.field_5920, 60, 0))));
        row("luckbreaker", target(status(class_1294.field_5908, 200, 1)), cost(1));
        row("null_field", target(status(class_1294.field_5909, 80, 2), status(class_1294.field_5901, 80, 0)), pearlCooldown(80));
        row("tidecaller", target(status(class_1294.field_5911, 100, 0)), self(status(class_1294.field_5923, 200, 0), status(class_1294.field_5900, 100, 0)));
        row("clearcast", target(status(class_1294.field_5912, 100, 0)), self(status(class_1294.field_5917, 100, 1), status(class_1294.field_5925, 200, 0)));
        row("moonveil", target(status(class_1294.field_5919, 60, 0)), self(status(class_1294.field_5905, 60, 0)));
        row("monsoon_fang", knock(0.0, 0.6), target(status(class_1294.field_5909, 80, 1)));
        row("thunder", bonus(3), target(status(class_1294.field_5909, 40, 2)));
        // Effects on the wielder; Vampire and Leechflame heal from the damage.
        row("blitz", self(status(class_1294.field_5904, 60, 2)));
        row("berserker", self(status(class_1294.field_5904, 100, 1), status(class_1294.field_5910, 100, 1)));
        row("focus", self(status(class_1294.field_5917, 100, 1), status(class_1294.field_5907, 40, 0)));
        row("vanguard_oath", self(status(class_1294.field_5907, 60, 1), status(class_1294.field_5898, 100, 0)));
        row("mirage_step", self(status(class_1294.field_5905, 40, 0)));
        row("jumpdrive", self(status(class_1294.field_5913, 80, 2)));
        row("conduit_lash", wet, self(status(class_1294.field_5927, 200, 0)));
        row("dolphins_cut", self(status(class_1294.field_5900, 100, 0), status(class_1294.field_5923, 200, 0)));
        row("iron_lung", self(status(class_1294.field_5923, 300, 0), status(class_1294.field_5918, 200, 0)));
        row("saturation_edge", self(status(class_1294.field_5922, 10, 0)));
        row("aurora", self(status(class_1294.field_5924, 80, 0), status(class_1294.field_5925, 300, 0)));
        row("vampire", lifesteal(0.25f));
        row("leechflame", lifesteal(0.2f), ignite(80));
        // Area strikes: damage to everything near the target but the wielder.
        row("arclightning", area(4, 3, status(class_1294.field_5912, 100, 0)));
        row("chain_lightning", area(5, 4));
        row("diffusion", area(3, 3));
        row("quakebrand", area(3, 4), knock(0.8, 0.3));
        row("destruction", area(4, 6));
        row("explosive", bonus(2), area(3, 4));
        row("zephyr_shot", knock(0.4, 0.8), area(2, 2));
        row("gust_chain", knock(0.6, 0.5), area(3, 2));
        row("magma_comet", bonus(4), ignite(100), area(3, 3));
        row("meteor", longRange, bonus(6), ignite(100), area(4, 4));
        row("skydrop", bonus(5), ignite(100), area(3, 3));
        row("stormcall", storm(4, 3));
        // Displacement, follow-up hits, hits against players, and the rest.
        row("recoil", knock(1.5, 0.3));
        row("bolt", bonus(2), knock(0.0, 1.0));
        row("lasso", knock(-1.2, 0.2), target(status(class_1294.field_5909, 60, 2)));
        row("enderference", teleport(8), target(status(class_1294.field_5919, 60, 0)));
        row("bait", rally(16), target(status(class_1294.field_5912, 200, 0)));
        row("echo", later(ECHO_DELAY_TICKS, followUp(1, 0.5f)));
        row("reprise", followUp(1, 0.6f));
        row("encore", followUp(1, 0.8f));
        row("barrage", followUp(3, 0.3f));
        row("scramble", players, scramble());
        row("disarm", players, disarm());
        row("manaburn", players, target(status(class_1294.field_5903, 200, 2), status(class_1294.field_5911, 100, 0)));
        row("contagion", spread(4));
        row("chaos", oneOf(bonus(4), ignite(80), target(status(class_1294.field_5919, 40, 0)), self(status(class_1294.field_5910, 80, 0)),
                self(status(class_1294.field_5909, 40, 0))));
        row("gambler_flux", oneOf(self(status(class_1294.field_5910, 100, 0)), self(status(class_1294.field_5904, 100, 1)), self(status(class_1294.field_5917, 100, 1))),
                oneOf(self(status(class_1294.field_5911, 60, 0)), self(status(class_1294.field_5909, 60, 0)), self(status(class_1294.field_5901, 60, 0))));
        row(ADRENAL_RESET, modify(false, class_5134.field_23723, ADRENAL_RESET, ADRENAL_ATTACK_SPEED, 100));
        // On kill.
        row("momentum", self(status(class_1294.field_5904, 100, 1)));
        row("frenzy", stack(class_1294.field_5904, 100, 2), stack(class_1294.field_5917, 100, 2));
        row("empower", self(status(class_1294.field_5910, 200, 1), status(class_1294.field_5904, 200, 0)));
        row("soul_reaper", heal(4), self(status(class_1294.field_5898, 200, 1)));
        row("annihilation", area(5, 8));
        row("apocalypse", area(6, 10));
        row("carnage", area(3, 4), self(status(class_1294.field_5904, 100, 1)));
        row("banshee_cry", area(6, 0, status(class_1294.field_5919, 60, 0), status(class_1294.field_5911, 100, 0)));
        row("eclipse", night, area(6, 0, status(class_1294.field_5919, 80, 0)));
        row("guillotine", cleave(12));
        // Worn armour when its wearer is hurt (the other side is the attacker); Pyromania only
        // while the wearer burns, and on the wearer's hits on a burning target.
        row("glide", self(status(class_1294.field_5906, 100, 0)));
        row("healing", heal(4));
        row("bulwark", self(status(class_1294.field_5898, 200, 1)));
        row("immortal", invulnerable(40));
        row("juggernaut", self(status(class_1294.field_5907, 100, 1)), modify(false, class_5134.field_23718, "juggernaut", 0.5, 100));
        row("adrenaline", self(status(class_1294.field_5904, 100, 2), status(class_1294.field_5917, 100, 2)));
        row("chameleon", self(status(class_1294.field_5905, 100, 0)), forget());
        row("cleansing", cleanse(), self(status(class_1294.field_5924, 60, 0)));
        row("phoenix", heal(6), area(4, 2), ignite(100));
        row("necromancer", area(3, 2), heal(2));
        row("defiance", retaliate(3, 0), self(status(class_1294.field_5907, 60, 0)));
        row("summon_golem", summon(class_1299.field_6147, 1, true));
        row("vermin_host", summon(class_1299.field_6125, 2, false));
        row("nestburst", summon(class_1299.field_6125, 4, false));
        row("leafwall", leafwall());
        row(PYROMANIA, hurtOrHit(self(status(class_1294.field_5918, 100, 0)), bonus(3)));
        row(REVIVE, revive());
        // A shield when a blocked hit lands.
        row("shieldwall", self(status(class_1294.field_5907, 60, 1)));
        row("aegis_pulse", knock(1.2, 0.2), target(status(class_1294.field_5909, 60, 1)));
        row("deflect", retaliate(0, 0.5f));
    }

    /** A row whose rune also needs the circumstance its description names. */
    private static void row(String runeId, Predicate<Hit> circumstance, Effect... parts) {
        CIRCUMSTANCES.put(runeId, circumstance);
        row(runeId, parts);
    }

    private static void row(String runeId, Effect... parts) {
        COMBAT_EFFECTS.put(runeId, (hit, proc) -> {
            for (Effect part : parts) {
                part.apply(hit, proc);
            }
        });
    }

    private static Status status(class_6880<class_1291> type, int ticks, int level) {
        return new Status(type, ticks, level);
    }

    // ── Effect kinds ──

    private static Effect bonus(float amount) {
        return (hit, proc) -> strike(hit.player(), hit.other(), proc.amount(amount));
    }

    /** Marksman: bonus damage for each block between the wielder and the target. */
    private static Effect bonusPerBlock(float perBlock) {
        return (hit, proc) -> strike(hit.player(), hit.other(), proc.amount(perBlock * (float) Math.sqrt(hit.player().method_5858(hit.other()))));
    }

    /** Combo: one more stack each proc that follows the last within the window, each stack adding the amount. */
    private static Effect combo(float perStack) {
        return (hit, proc) -> {
            long now = now(hit.player());
            Combo last = COMBOS.get(hit.player().method_5667());
            int stacks = last != null && now - last.tick() <= COMBO_WINDOW_TICKS ? Math.min(COMBO_MAX_STACKS, last.stacks() + 1) : 1;
            COMBOS.put(hit.player().method_5667(), new Combo(stacks, now));
            strike(hit.player(), hit.other(), proc.amount(perStack * stacks));
        };
    }

    /** The wielder pays health for the strike, never below one point. */
    private static Effect cost(float health) {
        return (hit, proc) -> hit.player().method_6033(Math.max(1.0f, hit.player().method_6032() - health));
    }

    /** Ember: each proc on the same target strikes one step harder, up to EMBER_MAX_STACKS steps. */
    private static Effect escalate(float perStack) {
        return (hit, proc) -> strike(hit.player(), hit.other(),
                proc.amount(perStack * EMBER_STACKS.merge(hit.other(), 1, (stacks, one) -> Math.min(EMBER_MAX_STACKS, stacks + one))));
    }

    /** Guillotine: a cleave that lands on the player's next victim. */
    private static Effect cleave(float amount) {
        return (hit, proc) -> CLEAVES.put(hit.player().method_5667(), proc.amount(amount));
    }

    /** The effect lands the given ticks after the hit. */
    private static Effect later(int ticks, Effect effect) {
        return (hit, proc) -> DELAYED.add(new Delayed(now(hit.player()) + ticks, () -> effect.apply(hit, proc)));
    }

    /** One effect when the wearer is hurt, another on the wearer's hits. */
    private static Effect hurtOrHit(Effect whenHurt, Effect whenHitting) {
        return (hit, proc) -> (hit.hurt() ? whenHurt : whenHitting).apply(hit, proc);
    }

    private static Effect execute() {
        return (hit, proc) -> strike(hit.player(), hit.other(), Float.MAX_VALUE);
    }

    private static Effect target(Status... statuses) {
        return (hit, proc) -> give(hit.other(), proc, statuses);
    }

    private static Effect self(Status... statuses) {
        return (hit, proc) -> give(hit.player(), proc, statuses);
    }

    /** Frenzy: each proc raises the effect one level above the one the wielder has, up to the top level. */
    private static Effect stack(class_6880<class_1291> type, int ticks, int topLevel) {
        return (hit, proc) -> {
            class_1293 current = hit.player().method_6112(type);
            give(hit.player(), proc, status(type, ticks, current == null ? 0 : Math.min(topLevel, current.method_5578() + 1)));
        };
    }

    private static Effect ignite(int ticks) {
        return (hit, proc) -> {
            if (hit.other() != null) {
                hit.other().method_20803(proc.ticks(ticks));
            }
        };
    }

    private static Effect heal(float amount) {
        return (hit, proc) -> hit.player().method_6025(proc.amount(amount));
    }

    private static Effect lifesteal(float share) {
        return (hit, proc) -> hit.player().method_6025(proc.amount(hit.damage() * share));
    }

    private static Effect followUp(int hits, float share) {
        return (hit, proc) -> {
            for (int i = 0; i < hits; i++) {
                strike(hit.player(), hit.other(), proc.amount(hit.damage() * share));
            }
        };
    }

    /** Damage and effects on every living entity near the other side (or the wielder), the wielder excepted. */
    private static Effect area(double radius, float damage, Status... statuses) {
        return (hit, proc) -> {
            class_1309 center = hit.other() != null ? hit.other() : hit.player();
            for (class_1309 entity : hit.player().method_51469().method_8390(class_1309.class, center.method_5829().method_1014(radius),
                    entity -> entity != hit.player() && entity.method_5805())) {
                strike(hit.player(), entity, proc.amount(damage));
                give(entity, proc, statuses);
            }
        };
    }

    /** Stormcall: an area strike twice as strong in rain or thunder. */
    private static Effect storm(double radius, float damage) {
        return (hit, proc) -> area(radius, hit.player().method_51469().method_8419() ? damage * 2 : damage).apply(hit, proc);
    }

    /** Pushes the other side away from the wielder (pulls it when negative) and lifts it. */
    private static Effect knock(double strength, double lift) {
        return (hit, proc) -> {
            class_1309 other = hit.other();
            if (other == null) {
                return;
            }
            double dx = other.method_23317() - hit.player().method_23317();
            double dz = other.method_23321() - hit.player().method_23321();
            double length = Math.max(1.0E-4, Math.sqrt(dx * dx + dz * dz));
            other.method_18800(dx / length * strength * proc.potency(), lift * proc.potency(), dz / length * strength * proc.potency());
        };
    }

    private static Effect teleport(int range) {
        return (hit, proc) -> {
            class_1309 other = hit.other();
            class_3218 world = hit.player().method_51469();
            class_5819 random = world.method_8409();
            int x = (int) Math.floor(other.method_23317()) + random.method_39332(-range, range);
            int z = (int) Math.floor(other.method_23321()) + random.method_39332(-range, range);
            other.method_5859(x + 0.5, world.method_8624(class_2902.class_2903.field_13202, x, z), z + 0.5);
        };
    }

    /** Bait: mobs near the target turn on it. */
    private static Effect rally(double radius) {
        return (hit, proc) -> {
            for (class_1308 mob : hit.player().method_51469().method_8390(class_1308.class, hit.other().method_5829().method_1014(radius),
                    mob -> mob != hit.other() && mob.method_5805())) {
                mob.method_5980(hit.other());
            }
        };
    }

    /** The other side, when a mob, loses its target. */
    private static Effect forget() {
        return (hit, proc) -> {
            if (hit.other() instanceof class_1308 mob) {
                mob.method_5980(null);
            }
        };
    }

    /** Decay: each armour piece the target wears wears down. */
    private static Effect corrode(int amount) {
        return (hit, proc) -> {
            for (class_1304 slot : ARMOR_SLOTS) {
                hit.other().method_6118(slot).method_7970(Math.round(proc.amount(amount)), hit.other(), slot);
            }
        };
    }

    /** Null Field: a player target cannot throw ender pearls for a while. */
    private static Effect pearlCooldown(int ticks) {
        return (hit, proc) -> {
            if (hit.other() instanceof class_1657 target) {
                target.method_7357().method_62835(new class_1799(class_1802.field_8634), proc.ticks(ticks));
            }
        };
    }

    /**
     * A modifier on an attribute of the wielder or the target for a while; a new proc replaces the
     * rune's earlier one.
     */
    private static Effect modify(boolean onTarget, class_6880<class_1320> attribute, String name, double amount, int ticks) {
        class_2960 id = class_2960.method_60655("runedelta", name);
        return (hit, proc) -> {
            class_1309 entity = onTarget ? hit.other() : hit.player();
            class_1324 instance = entity == null ? null : entity.method_5996(attribute);
            if (instance != null) {
                instance.method_6200(id);
                instance.method_26835(new class_1322(id, amount * proc.potency(), class_1322.class_1323.field_6328));
                TIMED_MODIFIERS.put(new TimedModifier(instance, id), now(hit.player()) + proc.ticks(ticks));
            }
        };
    }

    private static void removeModifier(class_1309 entity, class_6880<class_1320> attribute, String name) {
        class_1324 instance = entity.method_5996(attribute);
        class_2960 id = class_2960.method_60655("runedelta", name);
        if (instance != null && instance.method_6200(id)) {
            TIMED_MODIFIERS.remove(new TimedModifier(instance, id));
        }
    }

    /** Shuffles a player target's hotbar. */
    private static Effect scramble() {
        return (hit, proc) -> {
            if (hit.other() instanceof class_1657 target) {
                class_5819 random = hit.player().method_51469().method_8409();
                for (int slot = 8; slot > 0; slot--) {
                    int other = random.method_43048(slot + 1);
                    class_1799 stack = target.method_31548().method_5438(slot);
                    target.method_31548().method_5447(slot, target.method_31548().method_5438(other));
                    target.method_31548().method_5447(other, stack);
                }
            }
        };
    }

    /** Swaps a player target's main and off hand. */
    private static Effect disarm() {
        return (hit, proc) -> {
            if (hit.other() instanceof class_1657 target) {
                class_1799 main = target.method_6047();
                target.method_5673(class_1304.field_6173, target.method_6079());
                target.method_5673(class_1304.field_6171, main);
            }
        };
    }

    /** Contagion: the target's harmful effects spread to the living entities near it. */
    private static Effect spread(double radius) {
        return (hit, proc) -> {
            List<class_1293> harmful = new ArrayList<>();
            for (class_1293 effect : hit.other().method_6026()) {
                if (!effect.method_5579().comp_349().method_5573()) {
                    harmful.add(effect);
                }
            }
            for (class_1309 entity : hit.player().method_51469().method_8390(class_1309.class, hit.other().method_5829().method_1014(radius),
                    entity -> entity != hit.player() && entity != hit.other() && entity.method_5805())) {
                harmful.forEach(effect -> entity.method_6092(new class_1293(effect.method_5579(), effect.method_5584(), effect.method_5578())));
            }
        };
    }

    private static Effect oneOf(Effect... options) {
        return (hit, proc) -> options[hit.player().method_51469().method_8409().method_43048(options.length)].apply(hit, proc);
    }

    /** Immortal: no damage reaches the wearer for a while (see ALLOW_DAMAGE). */
    private static Effect invulnerable(int ticks) {
        return (hit, proc) -> INVULNERABLE_UNTIL.put(hit.player().method_5667(), now(hit.player()) + proc.ticks(ticks));
    }

    private static Effect cleanse() {
        return (hit, proc) -> {
            for (class_1293 effect : List.copyOf(hit.player().method_6026())) {
                if (!effect.method_5579().comp_349().method_5573()) {
                    hit.player().method_6016(effect.method_5579());
                }
            }
        };
    }

    /** Damage back to the attacker: a flat amount plus a share of the hit. */
    private static Effect retaliate(float flat, float share) {
        return (hit, proc) -> strike(hit.player(), hit.other(), proc.amount(flat + hit.damage() * share));
    }

    /** Mobs beside the wearer; allied ones turn on the attacker. */
    private static Effect summon(class_1299<? extends class_1308> type, int count, boolean allied) {
        return (hit, proc) -> {
            class_3218 world = hit.player().method_51469();
            for (int i = 0; i < count; i++) {
                class_1308 mob = type.method_5883(world, class_3730.field_16467);
                if (mob == null) {
                    continue;
                }
                mob.method_5808(hit.player().method_23317() + i % 2 * 2 - 1, hit.player().method_23318(), hit.player().method_23321() + i / 2 * 2 - 1, 0.0f, 0.0f);
                if (allied && hit.other() != null) {
                    mob.method_5980(hit.other());
                }
                world.method_8649(mob);
            }
        };
    }

    /** A 2 wide, 3 high wall of leaves one block from the wearer, toward the attacker, in air only. */
    private static Effect leafwall() {
        return (hit, proc) -> {
            class_3222 player = hit.player();
            class_1309 from = hit.other() != null ? hit.other() : player;
            double dx = from.method_23317() - player.method_23317();
            double dz = from.method_23321() - player.method_23321();
            boolean alongX = Math.abs(dx) >= Math.abs(dz);
            class_2338 feet = player.method_24515();
            int stepX = alongX ? (dx < 0 ? -1 : 1) : 0;
            int stepZ = alongX ? 0 : (dz < 0 ? -1 : 1);
            class_3218 world = player.method_51469();
            for (int side = 0; side < 2; side++) {
                for (int up = 0; up < 3; up++) {
                    class_2338 pos = new class_2338(feet.method_10263() + stepX + (alongX ? 0 : side),
                            feet.method_10264() + up, feet.method_10260() + stepZ + (alongX ? side : 0));
                    if (world.method_8320(pos).method_26215()) {
                        world.method_8652(pos, class_2246.field_10503.method_9564(), 3);
                    }
                }
            }
        };
    }

    /** Revive: back to some health instead of dying, then a long cooldown. */
    private static Effect revive() {
        return (hit, proc) -> {
            class_3222 player = hit.player();
            player.method_6033(proc.amount(REVIVE_HEALTH));
            REVIVE_READY_AT.put(player.method_5667(), now(player) + REVIVE_COOLDOWN_TICKS);
            player.method_7353(class_2561.method_43470("Revive saved you from a fatal blow.").method_27692(class_124.field_1060), true);
        };
    }

    private static void give(class_1309 entity, Proc proc, Status... statuses) {
        if (entity == null) {
            return;
        }
        for (Status status : statuses) {
            entity.method_6092(new class_1293(status.type(), proc.ticks(status.ticks()), status.level()));
        }
    }

    /**
     * Rune damage from the player; the hurt time is reset so that it lands beside the hit's own
     * damage. It is a rune's own strike (actingOnHit), so its hit or kill procs nothing more.
     */
    private static void strike(class_3222 player, class_1309 entity, float amount) {
        if (entity == null || amount <= 0.0f || !entity.method_5805()) {
            return;
        }
        class_3218 world = player.method_51469();
        entity.field_6008 = 0;
        boolean wasActing = actingOnHit;
        actingOnHit = true;
        try {
            entity.method_64397(world, world.method_48963().method_48802(player), amount);
        } finally {
            actingOnHit = wasActing;
        }
    }

    // ── Passive runes, set bonuses, abilities and harvest runes ─────────────

    /** Passive runes refresh this often; the effects they give outlast the refresh. */
    private static final int PASSIVE_REFRESH_TICKS = 20;
    /** Five seconds, so an effect outlasts the refresh and never blinks off. */
    private static final int PASSIVE_EFFECT_TICKS = 100;
    /** Hitting or being hurt (fighting) or breaking a block (gathering) keeps a player active this long. */
    private static final int ACTIVE_TICKS = 100;
    /** While active, the passive runes record one attempt each at most this often; idle, none. */
    private static final int PASSIVE_ATTEMPT_TICKS = 100;
    /** Set bonuses refresh every 40 ticks, as RuneFamilyMasteryScreen's "Bonuses" say. */
    private static final int SET_BONUS_TICKS = 40;
    /** Longer than the 40-tick refresh, so a worn set keeps its effect without a gap. */
    private static final int SET_BONUS_EFFECT_TICKS = 60;
    /** A family set is this many worn or held items carrying runes of the family. */
    private static final int SET_PIECES = 2;
    /** A named full set at this tier on every piece gives its stronger line ("Tier 4+"). */
    private static final int STRONG_SET_TIER = 4;
    /** Blocks around a Magnetic wearer whose item drops it pulls. */
    private static final double MAGNET_RADIUS = 6.0;
    /** Blocks an item drop moves toward a Magnetic wearer each refresh. */
    private static final double MAGNET_STEP = 3.0;
    /** Blocks around the wearer in which Alchemist and Expertise reach brewing stands. */
    private static final int BREWING_RADIUS = 4;
    /** The brewing stand's ingredient slot; 0 to 2 hold the bottles. */
    private static final int INGREDIENT_SLOT = 3;
    /** Extra brewing ticks each refresh: a stand near Alchemist brews half as fast again. */
    private static final int ALCHEMIST_EXTRA_TICKS = 10;
    /** Blocks around the wearer in which Domestication reaches babies. */
    private static final double DOMESTICATION_RADIUS = 8.0;
    /** Extra growth ticks each refresh: babies near Domestication grow twice as fast. */
    private static final int DOMESTICATION_TICKS = 20;
    /** Crouching on the ground this long charges Cyberboots, as RuneHudOverlay's charge bar fills. */
    private static final int CROUCH_CHARGE_TICKS = 60;
    /** Upward speed of a Cyberboots jump: about eight blocks high, where a normal jump reaches one. */
    private static final double SUPER_JUMP_VELOCITY = 1.2;
    /** Blocks a Void Walker blink covers at tier 1, more with strength. */
    private static final double BLINK_DISTANCE = 8.0;
    /** One blink in five seconds. */
    private static final int BLINK_COOLDOWN_TICKS = 100;
    /** Blocks around a harvested crop that Fertility Dance grows: a 7 by 7 field. */
    private static final int FERTILITY_RADIUS = 3;
    /** Lumberjack fells at most this many logs, more than the largest tree has. */
    private static final int TREE_MAX_LOGS = 128;
    /** Experience a Prospector proc gives, as much as a coal ore at most. */
    private static final int PROSPECTOR_EXPERIENCE = 3;
    private static final String CELERITY = "celerity";
    private static final String EXPERTISE = "expertise";
    private static final String CYBERBOOTS = "cyberboots";
    private static final String VOIDWALKER = "voidwalker";
    private static final String SMELTER = "smelter";
    private static final class_1792[] GEMS = {class_1802.field_8477, class_1802.field_8687};
    /** Smelter: what smelting gives for each item an ore drops. */
    private static final Map<class_1792, class_1792> SMELTED = Map.of(class_1802.field_33400, class_1802.field_8620,
            class_1802.field_33402, class_1802.field_8695, class_1802.field_33401, class_1802.field_27022);

    /** Each passive rune's effect on its wearer, given on every refresh (the Hit has no other side). */
    private static final Map<String, Effect> PASSIVE_EFFECTS = new HashMap<>();
    private static final Map<String, Harvest> HARVEST_EFFECTS = new HashMap<>();
    /** The family lines of the "Bonuses", by the family skill and family of the runes. */
    private static final Map<SetLine, List<Status>> FAMILY_SET_BONUSES = new HashMap<>();
    /** The family lines the screen does not call fallback: they stay beside a full set of their skill. */
    private static final Set<SetLine> STANDING_LINES = Set.of(new SetLine(RuneFamilyMasteryFeature.PYRE_ART, RuneFamily.CURSED),
            new SetLine(RuneFamilyMasteryFeature.VEIL_LORE, RuneFamily.SHADOW), new SetLine(RuneFamilyMasteryFeature.VEIL_LORE, RuneFamily.CONTROL));
    private static final List<FullSet> FULL_SETS = new ArrayList<>();
    private static final Map<UUID, Long> LAST_FIGHT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_GATHER = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> NEXT_PASSIVE_ATTEMPT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> CROUCH_START = new ConcurrentHashMap<>();
    private static final Set<UUID> SNEAKING = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> SUPER_JUMPING = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Long> BLINK_READY_AT = new ConcurrentHashMap<>();
    /** Each brewing stand's bottles and ingredient at the last refresh near an Expertise wearer, and its tick. */
    private static final Map<class_2589, Snapshot> BREWING_STANDS = new WeakHashMap<>();

    /** A block a player broke, as a harvest rune sees it. */
    private record Broken(class_3222 player, class_3218 world, class_2338 pos, class_2680 state) {
    }

    /** A harvest rune: the broken blocks it acts on, and what it does once it procs. */
    private record Harvest(Predicate<Broken> selects, BiConsumer<Broken, Proc> effect) {
    }

    private record SetLine(String skill, RuneFamily family) {
    }

    /** A named full set: its rune on all four armour pieces, its line and its stronger line. */
    private record FullSet(String runeId, List<Status> statuses, List<Status> strong) {
    }

    private record Snapshot(long tick, List<class_1799> slots) {
    }

    /** The armour piece that carries a rune, and the rune's tier on it. */
    private record Worn(class_1799 item, int tier) {
    }

    /**
     * Passive runes and set bonuses refresh on server ticks, abilities are read every tick, and
     * harvest runes act on PlayerBlockBreakEvents.AFTER, Smelter on the block's loot. A player's
     * hits and hurts (fighting) and broken blocks (gathering) keep it active for the passive runes'
     * attempts.
     */
    private static void registerPassives() {
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            for (Map<UUID, Long> ticks : List.of(LAST_FIGHT, LAST_GATHER, NEXT_PASSIVE_ATTEMPT, CROUCH_START, BLINK_READY_AT)) {
                ticks.clear();
            }
            SNEAKING.clear();
            SUPER_JUMPING.clear();
            BREWING_STANDS.clear();
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> {
            if (entity instanceof class_3222 player) {
                LAST_FIGHT.put(player.method_5667(), now(player));
            }
            if (source.method_5529() instanceof class_3222 player) {
                LAST_FIGHT.put(player.method_5667(), now(player));
            }
        });
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (player instanceof class_3222 serverPlayer && world instanceof class_3218 serverWorld) {
                LAST_GATHER.put(serverPlayer.method_5667(), now(serverPlayer));
                harvest(new Broken(serverPlayer, serverWorld, pos, state));
            }
        });
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) -> smelt(context, drops));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.method_3780();
            for (class_3222 player : server.method_3760().method_14571()) {
                if (!player.method_5805()) {
                    continue;
                }
                tickAbilities(player, now);
                if (now % PASSIVE_REFRESH_TICKS == 0) {
                    refreshPassives(player, now);
                }
                if (now % SET_BONUS_TICKS == 0) {
                    refreshSetBonuses(player);
                }
            }
        });
    }

    // One row per passive rune, harvest rune and line of the "Bonuses".
    static {
        PASSIVE_EFFECTS.put("swift", self(status(class_1294.field_5904, PASSIVE_EFFECT_TICKS, 0)));
        PASSIVE_EFFECTS.put("titan", self(status(class_1294.field_5914, PASSIVE_EFFECT_TICKS, 0)));
        PASSIVE_EFFECTS.put("growth", self(status(class_1294.field_5924, PASSIVE_EFFECT_TICKS, 0)));
        PASSIVE_EFFECTS.put(CELERITY, self(status(class_1294.field_5904, PASSIVE_EFFECT_TICKS, 1)));
        PASSIVE_EFFECTS.put("magnetic", pull());
        PASSIVE_EFFECTS.put("alchemist", brewFaster());
        PASSIVE_EFFECTS.put("domestication", growBabies());

        Predicate<Broken> anyBlock = broken -> true;
        Predicate<Broken> matureCrop = broken -> broken.state().method_26204() instanceof class_2302 crop && crop.method_9825(broken.state());
        HARVEST_EFFECTS.put("lucky", new Harvest(anyBlock, (broken, proc) -> handOver(broken.player(), new class_1799(ModItems.RUNE_FRAGMENT, count(proc)))));
        HARVEST_EFFECTS.put("treasure_hunter", new Harvest(anyBlock, (broken, proc) -> {
            handOver(broken.player(), new class_1799(ModItems.RUNE_FRAGMENT, count(proc)));
            handOver(broken.player(), new class_1799(GEMS[broken.world().method_8409().method_43048(GEMS.length)]));
        }));
        HARVEST_EFFECTS.put("prospector", new Harvest(anyBlock,
                (broken, proc) -> broken.player().method_7255(Math.round(proc.amount(PROSPECTOR_EXPERIENCE)))));
        HARVEST_EFFECTS.put("harvester", new Harvest(matureCrop, (broken, proc) -> replant(broken)));
        HARVEST_EFFECTS.put("fertility_dance", new Harvest(matureCrop, (broken, proc) -> {
            replant(broken);
            growCrops(broken);
        }));
        HARVEST_EFFECTS.put("lumberjack", new Harvest(broken -> broken.state().method_26164(class_3481.field_15475),
                (broken, proc) -> fell(broken)));
        HARVEST_EFFECTS.put("excavator", new Harvest(broken -> broken.state().method_26164(class_3481.field_25806),
                (broken, proc) -> excavate(broken)));

        FULL_SETS.add(new FullSet("phoenix", List.of(status(class_1294.field_5918, SET_BONUS_EFFECT_TICKS, 0)),
                List.of(status(class_1294.field_5918, SET_BONUS_EFFECT_TICKS, 0))));
        FULL_SETS.add(new FullSet("growth", List.of(status(class_1294.field_5924, SET_BONUS_EFFECT_TICKS, 0)),
                List.of(status(class_1294.field_5924, SET_BONUS_EFFECT_TICKS, 1))));
        FULL_SETS.add(new FullSet("titan", List.of(status(class_1294.field_5907, SET_BONUS_EFFECT_TICKS, 0)),
                List.of(status(class_1294.field_5907, SET_BONUS_EFFECT_TICKS, 1))));
        List<Status> juggernaut = List.of(status(class_1294.field_5907, SET_BONUS_EFFECT_TICKS, 1), status(class_1294.field_5910, SET_BONUS_EFFECT_TICKS, 0));
        FULL_SETS.add(new FullSet("juggernaut", juggernaut, juggernaut));
        familySet(RuneFamilyMasteryFeature.PYRE_ART, RuneFamily.DOT, class_1294.field_5926, 0);
        familySet(RuneFamilyMasteryFeature.PYRE_ART, RuneFamily.CURSED, class_1294.field_5904, 1);
        familySet(RuneFamilyMasteryFeature.VEIL_LORE, RuneFamily.SHADOW, class_1294.field_5925, 0);
        familySet(RuneFamilyMasteryFeature.VEIL_LORE, RuneFamily.CONTROL, class_1294.field_5917, 0);
        familySet(RuneFamilyMasteryFeature.VITAL_WEAVE, RuneFamily.SUSTAIN, class_1294.field_5907, 0);
        familySet(RuneFamilyMasteryFeature.BURST_DOCTRINE, RuneFamily.BURST, class_1294.field_5910, 0);
        familySet(RuneFamilyMasteryFeature.CONTROL_SCRIPT, RuneFamily.CONTROL, class_1294.field_5917, 0);
        familySet(RuneFamilyMasteryFeature.MOBILITY_SCHEMA, RuneFamily.MOBILITY, class_1294.field_5904, 0);
        familySet(RuneFamilyMasteryFeature.SHADOW_SCRIPTURE, RuneFamily.SHADOW, class_1294.field_5925, 0);
        familySet(RuneFamilyMasteryFeature.DECAY_CODEX, RuneFamily.DOT, class_1294.field_5926, 0);
        familySet(RuneFamilyMasteryFeature.CURSE_TENET, RuneFamily.CURSED, class_1294.field_5904, 1);
        familySet(RuneFamilyMasteryFeature.UTILITY_FORGE, RuneFamily.UTILITY, class_1294.field_5917, 0);
        familySet(RuneFamilyMasteryFeature.HARVEST_PACT, RuneFamily.HARVEST, class_1294.field_5917, 0);
    }

    private static void familySet(String skill, RuneFamily family, class_6880<class_1291> effect, int level) {
        FAMILY_SET_BONUSES.put(new SetLine(skill, family), List.of(status(effect, SET_BONUS_EFFECT_TICKS, level)));
    }

    /**
     * Passive runes on the worn armour and the held tool give their effects on every refresh.
     * While the player is active, once every PASSIVE_ATTEMPT_TICKS, a refresh goes through
     * attemptProc instead, so it is recorded; standing still records nothing. Celerity acts only
     * while fighting. Expertise then looks at the brews near its wearer.
     */
    private static void refreshPassives(class_3222 player, long now) {
        UUID uuid = player.method_5667();
        boolean fighting = now - LAST_FIGHT.getOrDefault(uuid, Long.MIN_VALUE / 2) <= ACTIVE_TICKS;
        boolean attempt = (fighting || now - LAST_GATHER.getOrDefault(uuid, Long.MIN_VALUE / 2) <= ACTIVE_TICKS)
                && now >= NEXT_PASSIVE_ATTEMPT.getOrDefault(uuid, 0L);
        if (attempt) {
            NEXT_PASSIVE_ATTEMPT.put(uuid, now + PASSIVE_ATTEMPT_TICKS);
        }
        Hit wearer = new Hit(player, null, 0.0f, false, false, false, false);
        List<class_1799> items = new ArrayList<>();
        for (class_1304 slot : ARMOR_SLOTS) {
            items.add(player.method_6118(slot));
        }
        if (RuneTarget.TOOL.matches(player.method_6047())) {
            items.add(player.method_6047());
        }
        for (class_1799 item : items) {
            for (Map.Entry<String, Integer> applied : RuneData.readAppliedRunes(item).entrySet()) {
                Effect effect = PASSIVE_EFFECTS.get(applied.getKey());
                if (effect == null || applied.getKey().equals(CELERITY) && !fighting) {
                    continue;
                }
                if (attempt) {
                    attemptProc(player, item, applied.getKey(), applied.getValue(), true, proc -> effect.apply(wearer, proc));
                } else {
                    effect.apply(wearer, strength(uuid, item, applied.getKey(), applied.getValue()));
                }
            }
        }
        Worn expertise = worn(player, EXPERTISE);
        if (expertise != null) {
            keepIngredients(player, expertise, now);
        }
    }

    /** The first armour piece carrying the rune, or null. */
    private static Worn worn(class_3222 player, String runeId) {
        for (class_1304 slot : ARMOR_SLOTS) {
            Integer tier = RuneData.readAppliedRunes(player.method_6118(slot)).get(runeId);
            if (tier != null) {
                return new Worn(player.method_6118(slot), tier);
            }
        }
        return null;
    }

    /** Magnetic: item drops within reach move a step toward the player. */
    private static Effect pull() {
        return (hit, proc) -> {
            class_3222 player = hit.player();
            for (class_1542 drop : player.method_51469().method_8390(class_1542.class, player.method_5829().method_1014(MAGNET_RADIUS * proc.potency()),
                    class_1542::method_5805)) {
                double dx = player.method_23317() - drop.method_23317();
                double dy = player.method_23318() - drop.method_23318();
                double dz = player.method_23321() - drop.method_23321();
                double share = Math.min(1.0, MAGNET_STEP / Math.max(1.0E-4, Math.sqrt(dx * dx + dy * dy + dz * dz)));
                drop.method_5814(drop.method_23317() + dx * share, drop.method_23318() + dy * share, drop.method_23321() + dz * share);
            }
        };
    }

    /** Alchemist: nearby brewing stands get extra ticks of their own. */
    private static Effect brewFaster() {
        return (hit, proc) -> {
            class_3218 world = hit.player().method_51469();
            for (class_2589 stand : brewingStands(hit.player())) {
                for (int i = (int) Math.round(ALCHEMIST_EXTRA_TICKS * proc.potency()); i > 0; i--) {
                    class_2589.method_31665(world, stand.method_11016(), world.method_8320(stand.method_11016()), stand);
                }
            }
        };
    }

    /** Domestication: nearby babies age faster (a baby's breeding age rises to 0). */
    private static Effect growBabies() {
        return (hit, proc) -> {
            class_3222 player = hit.player();
            for (class_1296 baby : player.method_51469().method_8390(class_1296.class, player.method_5829().method_1014(DOMESTICATION_RADIUS),
                    class_1296::method_6109)) {
                baby.method_5614(Math.min(0, baby.method_5618() + (int) Math.round(DOMESTICATION_TICKS * proc.potency())));
            }
        };
    }

    private static List<class_2589> brewingStands(class_3222 player) {
        List<class_2589> stands = new ArrayList<>();
        class_2338 center = player.method_24515();
        for (int dx = -BREWING_RADIUS; dx <= BREWING_RADIUS; dx++) {
            for (int dy = -BREWING_RADIUS; dy <= BREWING_RADIUS; dy++) {
                for (int dz = -BREWING_RADIUS; dz <= BREWING_RADIUS; dz++) {
                    if (player.method_51469().method_8321(center.method_10069(dx, dy, dz)) instanceof class_2589 stand) {
                        stands.add(stand);
                    }
                }
            }
        }
        return stands;
    }

    /**
     * Expertise: a brew a nearby brewing stand finished since the last refresh (its ingredient one
     * less and a bottle brewed) is an attempt at the rune's chance, and a success puts the
     * ingredient back. Ingredients a player takes out brew no bottle and stay out.
     */
    private static void keepIngredients(class_3222 player, Worn expertise, long now) {
        for (class_2589 stand : brewingStands(player)) {
            Snapshot snapshot = BREWING_STANDS.get(stand);
            List<class_1799> before = snapshot != null && snapshot.tick() == now - PASSIVE_REFRESH_TICKS ? snapshot.slots() : null;
            class_1799 ingredient = stand.method_5438(INGREDIENT_SLOT);
            if (before != null && before.get(INGREDIENT_SLOT).method_7947() > ingredient.method_7947()
                    && (ingredient.method_7960() || ingredient.method_31574(before.get(INGREDIENT_SLOT).method_7909()))
                    && brewed(before, stand)) {
                attemptProc(player, expertise.item(), EXPERTISE, expertise.tier(), true, proc -> {
                    if (stand.method_5438(INGREDIENT_SLOT).method_7960()) {
                        class_1799 kept = before.get(INGREDIENT_SLOT).method_7972();
                        kept.method_7939(1);
                        stand.method_5447(INGREDIENT_SLOT, kept);
                    } else {
                        stand.method_5438(INGREDIENT_SLOT).method_7933(1);
                    }
                });
            }
            List<class_1799> slots = new ArrayList<>();
            for (int slot = 0; slot <= INGREDIENT_SLOT; slot++) {
                slots.add(stand.method_5438(slot).method_7972());
            }
            BREWING_STANDS.put(stand, new Snapshot(now, slots));
        }
    }

    /** Whether a bottle the stand held at the last refresh holds something else now. */
    private static boolean brewed(List<class_1799> before, class_2589 stand) {
        for (int slot = 0; slot < INGREDIENT_SLOT; slot++) {
            if (!before.get(slot).method_7960() && !stand.method_5438(slot).method_7960()
                    && !class_1799.method_31577(before.get(slot), stand.method_5438(slot))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lines of RuneFamilyMasteryScreen's "Bonuses", while the set is worn and the family skill
     * of its runes (RuneFamilyMasteryFeature.resolveMasterySkill) is unlocked. A named full set is
     * its rune on all four armour pieces; at tier 4+ on every piece, or with the skill ascended
     * (level 2, which the screen marks "II"), it gives its stronger line. A family set is
     * SET_PIECES worn or held items carrying runes of one skill and family, and gives the family's
     * line; a line the screen calls fallback gives way while that skill's full set is worn.
     */
    private static void refreshSetBonuses(class_3222 player) {
        UUID uuid = player.method_5667();
        Set<String> fullSkills = new HashSet<>();
        List<Status> bonuses = new ArrayList<>();
        for (FullSet set : FULL_SETS) {
            RuneDefinition rune = RuneRegistry.byId(set.runeId()).orElse(null);
            int tier = Integer.MAX_VALUE;
            for (class_1304 slot : ARMOR_SLOTS) {
                tier = Math.min(tier, RuneData.readAppliedRunes(player.method_6118(slot)).getOrDefault(set.runeId(), 0));
            }
            if (rune != null && tier > 0 && RuneFamilyMasteryFeature.isSetBonusUnlocked(uuid, rune.id(), rune.family())) {
                fullSkills.add(RuneFamilyMasteryFeature.resolveMasterySkill(rune.id(), rune.family()));
                boolean strong = tier >= STRONG_SET_TIER || RuneFamilyMasteryFeature.isAscendedFamilyMastery(uuid, rune.id(), rune.family());
                bonuses.addAll(strong ? set.strong() : set.statuses());
            }
        }
        Map<SetLine, Integer> pieces = new HashMap<>();
        List<class_1799> items = new ArrayList<>(List.of(player.method_6047(), player.method_6079()));
        for (class_1304 slot : ARMOR_SLOTS) {
            items.add(player.method_6118(slot));
        }
        for (class_1799 item : items) {
            Set<SetLine> lines = new HashSet<>();
            for (String runeId : RuneData.readAppliedRunes(item).keySet()) {
                RuneDefinition rune = RuneRegistry.byId(runeId).orElse(null);
                if (rune != null && RuneFamilyMasteryFeature.isSetBonusUnlocked(uuid, runeId, rune.family())) {
                    lines.add(new SetLine(RuneFamilyMasteryFeature.resolveMasterySkill(runeId, rune.family()), rune.family()));
                }
            }
            lines.forEach(line -> pieces.merge(line, 1, Integer::sum));
        }
        pieces.forEach((line, count) -> {
            if (count >= SET_PIECES && (!fullSkills.contains(line.skill()) || STANDING_LINES.contains(line))) {
                bonuses.addAll(FAMILY_SET_BONUSES.getOrDefault(line, List.of()));
            }
        });
        give(player, new Proc(1.0, 1.0), bonuses.toArray(Status[]::new));
    }

    /**
     * Cyberboots charge while their wearer crouches on the ground; a charge of
     * CROUCH_CHARGE_TICKS (RuneHudOverlay's full bar) is a super jump when the player stands up,
     * and a shorter one a failed condition. Until the player is back on the ground its fall
     * distance stays 0, so the landing deals no fall damage. Void Walker blinks when a sneak is
     * pressed while airborne, once per BLINK_COOLDOWN_TICKS.
     */
    private static void tickAbilities(class_3222 player, long now) {
        UUID uuid = player.method_5667();
        boolean sneaking = player.method_5715();
        boolean wasSneaking = sneaking ? !SNEAKING.add(uuid) : SNEAKING.remove(uuid);
        Worn boots = worn(player, CYBERBOOTS);
        if (boots != null && sneaking && player.method_24828()) {
            CROUCH_START.putIfAbsent(uuid, now);
        } else {
            Long start = CROUCH_START.remove(uuid);
            if (boots != null && start != null && !sneaking) {
                attemptProc(player, boots.item(), CYBERBOOTS, boots.tier(), now - start >= CROUCH_CHARGE_TICKS, proc -> superJump(player, proc));
            }
        }
        if (SUPER_JUMPING.contains(uuid)) {
            if (player.method_24828() && player.method_18798().field_1351 <= 0.0) {
                SUPER_JUMPING.remove(uuid);
            } else {
                player.field_6017 = 0.0;
            }
        }
        Worn walker = sneaking && !wasSneaking && !player.method_24828() ? worn(player, VOIDWALKER) : null;
        if (walker != null && now >= BLINK_READY_AT.getOrDefault(uuid, 0L)) {
            BLINK_READY_AT.put(uuid, now + BLINK_COOLDOWN_TICKS);
            attemptProc(player, walker.item(), VOIDWALKER, walker.tier(), true, proc -> blink(player, proc));
        }
    }

    private static void superJump(class_3222 player, Proc proc) {
        class_243 velocity = player.method_18798();
        player.method_18800(velocity.field_1352, SUPER_JUMP_VELOCITY * proc.potency(), velocity.field_1350);
        player.field_6037 = true;
        SUPER_JUMPING.add(player.method_5667());
    }

    /** Void Walker: along the player's look to the farthest spot in reach with air at feet and head, up to the first block in the way. */
    private static void blink(class_3222 player, Proc proc) {
        class_3218 world = player.method_51469();
        class_243 look = player.method_5720();
        class_243 target = null;
        for (double step = 0.5; step <= BLINK_DISTANCE * proc.potency(); step += 0.5) {
            class_243 spot = player.method_73189().method_1019(look.method_1021(step));
            class_2338 feet = class_2338.method_49637(spot.field_1352, spot.field_1351, spot.field_1350);
            if (!world.method_8320(feet).method_26215() || !world.method_8320(feet.method_10084()).method_26215()) {
                break;
            }
            target = spot;
        }
        if (target != null) {
            player.method_5859(target.field_1352, target.field_1351, target.field_1350);
        }
    }

    /** The harvest runes on the main-hand tool try each broken block they select. */
    private static void harvest(Broken broken) {
        class_1799 tool = broken.player().method_6047();
        if (!RuneTarget.TOOL.matches(tool)) {
            return;
        }
        for (Map.Entry<String, Integer> applied : RuneData.readAppliedRunes(tool).entrySet()) {
            Harvest harvest = HARVEST_EFFECTS.get(applied.getKey());
            if (harvest != null && harvest.selects().test(broken)) {
                attemptProc(broken.player(), tool, applied.getKey(), applied.getValue(), true, proc -> harvest.effect().accept(broken, proc));
            }
        }
    }

    /** Fragments from one harvest proc: one, more with the rune's strength. */
    private static int count(Proc proc) {
        return Math.max(1, Math.round(proc.amount(1.0f)));
    }

    private static void replant(Broken broken) {
        broken.world().method_8652(broken.pos(), ((class_2302) broken.state().method_26204()).method_9828(0), 3);
    }

    /** Fertility Dance: each unripe crop around the harvested one grows one age. */
    private static void growCrops(Broken broken) {
        class_3218 world = broken.world();
        for (int dx = -FERTILITY_RADIUS; dx <= FERTILITY_RADIUS; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -FERTILITY_RADIUS; dz <= FERTILITY_RADIUS; dz++) {
                    class_2338 pos = broken.pos().method_10069(dx, dy, dz);
                    class_2680 state = world.method_8320(pos);
                    if (state.method_26204() instanceof class_2302 crop && !crop.method_9825(state)) {
                        world.method_8652(pos, crop.method_9828(crop.method_9829(state) + 1), 2);
                    }
                }
            }
        }
    }

    /**
     * Lumberjack: the logs joined to the broken one (by sides, edges or corners), up to
     * TREE_MAX_LOGS, break with their drops, when leaves touch them: a tree, not a log build.
     */
    private static void fell(Broken broken) {
        class_3218 world = broken.world();
        List<class_2338> logs = new ArrayList<>();
        Deque<class_2338> open = new ArrayDeque<>(List.of(broken.pos()));
        Set<class_2338> seen = new HashSet<>(open);
        boolean leaves = false;
        while (!open.isEmpty() && logs.size() < TREE_MAX_LOGS) {
            class_2338 pos = open.poll();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        class_2338 next = pos.method_10069(dx, dy, dz);
                        class_2680 state = world.method_8320(next);
                        if (seen.add(next) && state.method_26164(class_3481.field_15475)) {
                            logs.add(next);
                            open.add(next);
                        }
                        leaves |= state.method_26164(class_3481.field_15503);
                    }
                }
            }
        }
        if (leaves) {
            logs.forEach(pos -> world.method_8651(pos, true, broken.player()));
        }
    }

    /**
     * Excavator: the stone-type blocks around the broken one in the 3x3 square that faces the
     * player (level when the player looks steeply up or down) break with their drops.
     */
    private static void excavate(Broken broken) {
        class_243 look = broken.player().method_5720();
        boolean level = Math.abs(look.field_1351) > 0.7;
        boolean alongX = Math.abs(look.field_1352) > Math.abs(look.field_1350);
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                class_2338 pos = level ? broken.pos().method_10069(a, 0, b)
                        : alongX ? broken.pos().method_10069(0, a, b) : broken.pos().method_10069(a, b, 0);
                if (broken.world().method_8320(pos).method_26164(class_3481.field_25806)) {
                    broken.world().method_8651(pos, true, broken.player());
                }
            }
        }
    }

    /**
     * Smelter: a block's loot, which drops after the break hooks ran, rolled for a player whose
     * runed tool carries the rune, is an attempt when it holds something smelting turns into
     * something else; a success smelts those drops.
     */
    private static void smelt(class_47 context, List<class_1799> drops) {
        if (!context.method_300(class_181.field_1224) || !context.method_300(class_181.field_1226)
                || !(context.method_65013(class_181.field_1226) instanceof class_3222 player)) {
            return;
        }
        class_1799 tool = context.method_65013(class_181.field_1229);
        Integer tier = RuneData.readAppliedRunes(tool).get(SMELTER);
        if (tier != null && RuneTarget.TOOL.matches(tool) && drops.stream().anyMatch(drop -> SMELTED.containsKey(drop.method_7909()))) {
            attemptProc(player, tool, SMELTER, tier, true, proc -> drops.replaceAll(drop -> SMELTED.containsKey(drop.method_7909())
                    ? new class_1799(SMELTED.get(drop.method_7909()), drop.method_7947()) : drop));
        }
    }
}
