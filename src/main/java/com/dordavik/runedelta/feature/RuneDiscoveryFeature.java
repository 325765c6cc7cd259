/*
 * Tracks how far a player has discovered each rune and turns that progress into partly masked
 * text, codex prose, source hints and drop rules. Progress comes from PlayerRuneState's per-rune
 * attempt counts, compared against a target that depends on rarity. The masking methods turn
 * progress into a count of revealed characters and pick which ones with a fixed seed, so repeated
 * calls give the same output. The codex and hint methods build text from the rune's rarity, family
 * and trigger condition. canDropFromSource and the world-lock lists decide where each rune may
 * drop.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneFamily;
import com.dordavik.runedelta.rune.RuneRarity;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5250;

public final class RuneDiscoveryFeature {
    /**
     * Activation target for BASIC runes, also used when a rune id is unknown and by the overload
     * that takes no rune id.
     */
    public static final int BASIC_DISCOVERY_USES = 20;
    /**
     * Hidden characters are drawn from this pool, one glyph chosen per position by the seed.
     */
    private static final char[] MASK_GLYPHS = {'*', '#', '+', '~', '?', '!', '@', '$'};
    /**
     * The three flavor pools are indexed by seededChoice, so changing their order or length
     * changes the text already shown for existing runes.
     */
    private static final String[] FLAVOR_OPENERS = {
            "Before steel is drawn, this sigil listens to the pulse of intent.",
            "This mark was taught by quiet wars and carried in blood-warm iron.",
            "Even unlit, the rune hums like a vow that has already chosen a bearer.",
            "Scribes say this inscription does not sleep, only waits for the right hand."
    };
    private static final String[] FLAVOR_MIDDLES = {
            "Its geometry bends around conviction, rewarding pressure and punishing hesitation.",
            "The pattern was never ornamental; every line is a command disguised as scripture.",
            "When battle noise rises, the glyph answers with a language older than kingdoms.",
            "Each activation is a fragment of memory returning to a weapon that remembers too much."
    };
    private static final String[] FLAVOR_ENDINGS = {
            "It does not promise safety, only consequence.",
            "Those who master it stop asking whether power has a price.",
            "In the codex margins, its users are described as survivors first, heroes second.",
            "Once awakened, it follows the bearer longer than any oath."
    };

    private RuneDiscoveryFeature() {
    }

    /**
     * A null or blank player or rune gives 0 uses against a target of at least 20, so the result
     * is false.
     */
    public static boolean isFullyDiscovered(UUID playerUuid, String runeId) {
        return discoveryUses(playerUuid, runeId) >= discoveryTargetUses(runeId);
    }

    public static int discoveryUses(UUID playerUuid, String runeId) {
        if (playerUuid == null || runeId == null || runeId.isBlank()) {
            return 0;
        }
        PlayerRuneState.RuneMetricsSnapshot snapshot = PlayerRuneState.getMetricsSnapshot(playerUuid);
        // Keys are looked up trimmed and lower-cased, so " Hades " and "hades" read the same
        // entry.
        PlayerRuneState.RuneMetricsEntry entry = snapshot.byRune().get(runeId.trim().toLowerCase(Locale.ROOT));
        if (entry == null) {
            return 0;
        }
        // Negative attempt counts are clamped to 0 before narrowing to int.
        return (int) Math.max(0L, entry.attempts());
    }

    public static String progressLabel(UUID playerUuid, String runeId) {
        int target = discoveryTargetUses(runeId);
        // Uses are capped at the target for display, so 27 uses on a BASIC rune print as "20 / 20
        // activations".
        int uses = Math.min(target, discoveryUses(playerUuid, runeId));
        return uses + " / " + target + " activations";
    }

    public static int discoveryTargetUses(String runeId) {
        // A rune id the registry does not know falls back to BASIC, so it needs 20 activations.
        RuneRarity rarity = RuneRegistry.byId(runeId)
                .map(RuneDefinition::rarity)
                .orElse(RuneRarity.BASIC);
        return switch (rarity) {
            case BASIC -> BASIC_DISCOVERY_USES;
            case RARE -> 35;
            case EXOTIC -> 55;
            case ASCENDED -> 85;
            case LEGENDARY -> 120;
            case ARTIFACT -> 160;
        };
    }

    /**
     * Null or blank input does nothing; otherwise the rarity target is passed to
     * PlayerRuneState.ensureRuneActivationCount.
     */
    public static void forceFullReveal(UUID uuid, String runeId) {
        if (uuid == null || runeId == null || runeId.isBlank()) {
            return;
        }
        int target = discoveryTargetUses(runeId);
        PlayerRuneState.ensureRuneActivationCount(uuid, runeId, target);
    }

    public static class_5250 obfuscatedProgressText(
            String source,
            UUID playerUuid,
            String runeId,
            class_124 revealedColor,
            class_124 hiddenColor
    ) {
        int uses = discoveryUses(playerUuid, runeId);
        // The mastery bonus is added to real uses before the reveal ratio is computed, so it acts
        // as extra activations, not extra characters.
        int bonus = RuneMasteryFeature.revealBonusChars(playerUuid);
        // The scholar boost adds 3 more, but only once the rune has been used at least once.
        if (uses > 0 && RuneMasteryFeature.scholarNewRuneBoost(playerUuid)) {
            bonus += 3;
        }
        // Clamped at 0 so a negative bonus cannot push the reveal count below zero.
        int adjustedUses = Math.max(0, uses + bonus);
        return obfuscatedProgressTextByRune(source, adjustedUses, runeId, revealedColor, hiddenColor);
    }

    public static class_5250 obfuscatedProgressText(String source, int uses, class_124 revealedColor, class_124 hiddenColor) {
        String value = source == null ? "" : source;
        // Always divides by the BASIC target, whatever the rune, and the max keeps the divisor at
        // least 1.
        int targetUses = Math.max(1, BASIC_DISCOVERY_USES);
        int revealable = revealableCount(value);
        // Example: 10 uses of 20 with 12 non-whitespace characters gives floor(0.5 * 12) = 6
        // revealed characters; uses past the target still reveal at most 12.
        int revealedChars = revealable <= 0
                ? 0
                : Math.min(revealable, Math.max(0, (int) Math.floor((double) uses / targetUses * revealable)));
        // The seed depends only on the text, so the same string reveals the same positions
        // wherever this overload is used.
        long seed = mix64(value.hashCode() * 1315423911L);
        return renderRandomReveal(value, revealedChars, revealedColor, hiddenColor, seed);
    }

    public static class_5250 obfuscatedProgressTextByRune(
            String source,
            int uses,
            String runeId,
            class_124 revealedColor,
            class_124 hiddenColor
    ) {
        String value = source == null ? "" : source;
        int targetUses = Math.max(1, discoveryTargetUses(runeId));
        int revealable = revealableCount(value);
        // Example: 7 uses on a RARE rune (target 35) over "Ember Fang" (9 non-whitespace
        // characters) gives floor(0.2 * 9) = 1 revealed character.
        int revealedChars = revealable <= 0
                ? 0
                : Math.min(revealable, Math.max(0, (int) Math.floor((double) uses / targetUses * revealable)));
        // Mixing the rune id into the seed lets two runes with the same text reveal different
        // positions.
        long seed = mix64(value.hashCode() * 2862933555777941757L + (runeId == null ? 0 : runeId.hashCode()) * 3037000493L);
        return renderRandomReveal(value, revealedChars, revealedColor, hiddenColor, seed);
    }

    private static class_5250 renderRandomReveal(String value, int revealedChars, class_124 revealedColor, class_124 hiddenColor, long seed) {
        int revealable = revealableCount(value);
        // Empty or all-whitespace text comes back unchanged and uncoloured.
        if (revealable <= 0 || value.isBlank()) {
            return class_2561.method_43470(value);
        }
        int[] revealIndexes = new int[revealable];
        long[] revealRanks = new long[revealable];
        int cursor = 0;
        // Each non-whitespace character gets a rank from the seed and its index; the ranks are
        // fixed for a given seed, so the set of revealed characters only grows as revealedChars
        // rises.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            revealIndexes[cursor] = i;
            revealRanks[cursor] = mix64(seed ^ (i * -7046029254386353131L));
            cursor++;
        }

        long cutoff = Long.MIN_VALUE;
        if (revealedChars > 0) {
            long[] sorted = Arrays.copyOf(revealRanks, revealRanks.length);
            Arrays.sort(sorted);
            // The cutoff is the revealedChars-th smallest rank, and every character ranked at or
            // below it is shown; the clamp means a count past the end reveals all of them.
            int safeIndex = Math.max(0, Math.min(sorted.length - 1, revealedChars - 1));
            cutoff = sorted[safeIndex];
        }

        class_5250 out = class_2561.method_43473();
        cursor = 0;
        // Whitespace is copied as is and never counted, so the cursor here steps through the same
        // positions as in the first loop.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c)) {
                out.method_10852(class_2561.method_43470(String.valueOf(c)));
                continue;
            }
            // With revealedChars at 0 the Long.MIN_VALUE cutoff is never used, because this test
            // is false first.
            boolean revealed = revealedChars > 0 && revealRanks[cursor] <= cutoff;
            if (revealed) {
                out.method_10852(class_2561.method_43470(String.valueOf(c)).method_27692(revealedColor));
            } else {
                // The mask glyph depends on the seed and the index, so a hidden position shows the
                // same glyph on every call.
                char mask = MASK_GLYPHS[Math.floorMod(mix64(seed + i * 31L), MASK_GLYPHS.length)];
                out.method_10852(class_2561.method_43470(String.valueOf(mask)).method_27692(hiddenColor));
            }
            cursor++;
        }
        return out;
    }

    /**
     * Counts non-whitespace characters, which are the only ones that can be masked or revealed.
     */
    private static int revealableCount(String value) {
        int revealable = 0;
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                revealable++;
            }
        }
        return revealable;
    }

    public static String exactEffectText(RuneDefinition rune, int tier) {
        if (rune == null) {
            return "";
        }
        // The tier is clamped to 1..maxTier, so tier 9 on a rune with maxTier 5 is described as
        // tier 5 and tier 0 as tier 1.
        int safeTier = Math.max(1, Math.min(tier, rune.maxTier()));
        double t1Proc = RuneRegistry.activationChancePercent(rune.id(), 1);
        double tCurrentProc = RuneRegistry.activationChancePercent(rune.id(), safeTier);
        String trigger = rune.condition().getDescription();
        // The "cap 75%" is fixed text here and is not read from the registry.
        return "Trigger: " + trigger
                + " | Proc: " + pct(tCurrentProc) + " (T1 " + pct(t1Proc) + ", cap 75%)"
                + " | Tier " + safeTier + "/" + rune.maxTier()
                + " | Effect: " + rune.describeTier(safeTier);
    }

    public static String codexFlavorText(RuneDefinition rune) {
        if (rune == null) {
            return "";
        }
        // The seed mixes the id hash, the family ordinal and the rarity rank, so reordering
        // RuneFamily constants changes the flavor text of existing runes.
        long seed = mix64(rune.id().hashCode() * 31L + rune.family().ordinal() * 17L + rune.rarity().rank() * 13L);
        // Salts 0, 1 and 2 let the three pools pick separately from one seed.
        String opener = seededChoice(FLAVOR_OPENERS, seed, 0);
        String middle = seededChoice(FLAVOR_MIDDLES, seed, 1);
        String ending = seededChoice(FLAVOR_ENDINGS, seed, 2);
        String rarityVoice = switch (rune.rarity()) {
            case BASIC -> "A field-grade rune used by front-line aspirants.";
            case RARE -> "A guild-guarded rune reserved for proven operators.";
            case EXOTIC -> "An uncommon rune whose behavior shifts with discipline.";
            case ASCENDED -> "A war-tier rune that punishes weak execution.";
            case LEGENDARY -> "A campaign-defining rune catalogued under restricted doctrine.";
            case ARTIFACT -> "An artifact-class rune sealed in codex black pages.";
        };
        String familyVoice = switch (rune.family()) {
            case BURST -> "Its cadence favors sudden violence and decisive finishes.";
            case SUSTAIN -> "Its cadence extends endurance, turning attrition into leverage.";
            case CONTROL -> "Its cadence favors tempo denial, pressure lanes, and enforced mistakes.";
            case MOBILITY -> "Its cadence rewrites spacing, timing, and pursuit geometry.";
            case HARVEST -> "Its cadence converts battlefield momentum into resources and scaling.";
            case SHADOW -> "Its cadence obscures intent and turns fear into an advantage.";
            case DOT -> "Its cadence erodes enemies over time until collapse is inevitable.";
            case CURSED -> "Its cadence feeds on risk, backlash, and deliberate sacrifice.";
            case UTILITY -> "Its cadence strengthens systems, routing, and tactical stability.";
        };
        return rarityVoice + " " + familyVoice + " " + opener + " " + middle + " " + ending;
    }

    public static String codexLoreText(RuneDefinition rune) {
        if (rune == null) {
            return "";
        }

        String doctrine = switch (rune.family()) {
            case BURST -> "Doctrine classifies this rune under execution force: shorten engagements, deny recovery windows, and finish before counterplay stabilizes.";
            case SUSTAIN -> "Doctrine classifies this rune under durability loops: outlast burst windows and punish overextension.";
            case CONTROL -> "Doctrine classifies this rune under battlefield control: constrain movement, break rotations, and force targets into bad terrain.";
            case MOBILITY -> "Doctrine classifies this rune under pursuit geometry: win spacing first, then damage.";
            case HARVEST -> "Doctrine classifies this rune under conversion economy: translate kills and tempo events into sustained advantage.";
            case SHADOW -> "Doctrine classifies this rune under concealment and panic induction: obscure information, then collapse decision-making.";
            case DOT -> "Doctrine classifies this rune under attrition warfare: stack pressure, preserve contact, and let inevitability do the work.";
            case CURSED -> "Doctrine classifies this rune under blood contract mechanics: accept controlled risk to unlock disproportionate outcomes.";
            case UTILITY -> "Doctrine classifies this rune under systems support: improve reliability, uptime, and tactical option density.";
        };

        String handling = switch (rune.rarity()) {
            case BASIC -> "Handling note: stable enough for repeated field drills, but timing discipline still determines value.";
            case RARE -> "Handling note: requires stronger proc routing and cleaner trigger discipline to avoid wasted windows.";
            case EXOTIC -> "Handling note: behaves best in specialized loadouts; mixed kits dilute its contribution.";
            case ASCENDED -> "Handling note: calibrated for high-pressure encounters; misuse creates immediate tempo debt.";
            case LEGENDARY -> "Handling note: strategic asset tier; coordinate around it instead of treating it as passive bonus power.";
            case ARTIFACT -> "Handling note: archive-tier hazard profile; authorized bearers are expected to log every activation sequence.";
        };

        String trigger = "Trigger profile: " + rune.condition().getDescription() + ".";
        return doctrine + " " + handling + " " + trigger;
    }

    public static String sourceHintText(RuneDefinition rune) {
        if (rune == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("Source: ");
        // An End lock is checked first, so a rune on both lists would be hinted as End-only.
        boolean endLocked = isEndLockedRune(rune.id());
        boolean netherLocked = isNetherLockedRune(rune.id());
        if (endLocked) {
            sb.append("End-only drops. ");
        } else if (netherLocked) {
            sb.append("Nether-only drops. ");
        }
        // Cursed runes get the Nether/End/boss hint only when no world lock already says where
        // they drop.
        if (rune.family() == RuneFamily.CURSED) {
            if (endLocked || netherLocked) {
                // Keep world-lock emphasis.
            } else {
                sb.append("Cursed runes favor Nether/End or bosses. ");
            }
        }
        sb.append(switch (rune.rarity()) {
            case BASIC -> "Common mobs and early drops.";
            case RARE -> "Hostile mobs and dungeons.";
            case EXOTIC -> "Hostile mobs, dungeons, and bosses.";
            case ASCENDED -> "Bosses, dungeons, endgame; Nether/End hostiles.";
            case LEGENDARY -> "Bosses, dungeons, and endgame.";
            case ARTIFACT -> "Endgame and boss events.";
        });
        return sb.toString().trim();
    }

    private static String seededChoice(String[] pool, long seed, int salt) {
        if (pool == null || pool.length == 0) {
            return "";
        }
        // The cast keeps the low 32 bits, and floorMod keeps a negative value inside 0..length-1.
        int idx = Math.floorMod((int) mix64(seed + salt * -7046029254386353131L), pool.length);
        return pool[idx];
    }

    public static boolean requiresCypherToUnlock(RuneDefinition rune, int resultingTier) {
        if (rune == null) {
            return false;
        }
        // A cypher is needed only when the upgrade reaches the rune's max tier and its rarity
        // ranks at least ASCENDED; a RARE rune at max tier needs none.
        if (resultingTier < rune.maxTier()) {
            return false;
        }
        return rune.rarity().rank() >= RuneRarity.ASCENDED.rank();
    }

    private static String pct(double value) {
        // Locale.ROOT keeps a dot as the decimal separator, so 12.34 prints as "12.3%".
        return String.format(Locale.ROOT, "%.1f%%", value);
    }

    /**
     * Three xor-shift steps with two multiplications spread nearby inputs across the whole long
     * range; it is deterministic, which every seeded choice in this class relies on.
     */
    private static long mix64(long z) {
        z = (z ^ (z >>> 33)) * -49064778989728563L;
        z = (z ^ (z >>> 33)) * -4265267296055464877L;
        return z ^ (z >>> 33);
    }

    public static boolean canDropFromSource(RuneDefinition rune, RuneDropSource source, class_3218 world) {
        if (rune == null || source == null) {
            return false;
        }
        // A null world leaves both flags false, so world-locked runes never drop there and cursed
        // runes only drop from bosses.
        boolean nether = world != null && world.method_27983() == class_1937.field_25180;
        boolean end = world != null && world.method_27983() == class_1937.field_25181;

        // World locks are checked before every rarity rule, so a locked rune cannot drop outside
        // its dimension whatever the source.
        if (isEndLockedRune(rune.id()) && !end) {
            return false;
        } else if (isNetherLockedRune(rune.id()) && !nether) {
            return false;
        }

        // Outside the Nether and the End, cursed runes drop only from bosses.
        if (rune.family() == RuneFamily.CURSED && !nether && !end && source != RuneDropSource.BOSS) {
            return false;
        }

        // LEGENDARY runes never drop from mobs of either kind.
        if (rune.rarity() == RuneRarity.LEGENDARY) {
            return source == RuneDropSource.BOSS || source == RuneDropSource.DUNGEON || source == RuneDropSource.ENDGAME;
        }
        if (rune.rarity() == RuneRarity.ASCENDED) {
            // && binds tighter than ||, so hostile mobs count for ASCENDED runes only in the
            // Nether or the End.
            return source == RuneDropSource.BOSS || source == RuneDropSource.DUNGEON || source == RuneDropSource.ENDGAME || source == RuneDropSource.HOSTILE_MOB && (nether || end);
        }

        // Only the remaining rarities reach this check; those ranked EXOTIC or higher do not drop
        // from passive mobs.
        if (source == RuneDropSource.PASSIVE_MOB && rune.rarity().rank() >= RuneRarity.EXOTIC.rank()) {
            return false;
        }

        return true;
    }

    /**
     * Ids are matched exactly, with no trimming or lower-casing, unlike the lookup in
     * discoveryUses.
     */
    private static boolean isEndLockedRune(String runeId) {
        if (runeId == null) {
            return false;
        }
        return switch (runeId) {
            case "voidwalker", "enderference", "moonveil", "phantom_glass" -> true;
            default -> false;
        };
    }

    private static boolean isNetherLockedRune(String runeId) {
        if (runeId == null) {
            return false;
        }
        return switch (runeId) {
            case "hades", "demonic", "sacrifice", "martyr_brand", "corruption" -> true;
            default -> false;
        };
    }

    /**
     * Kinds of drop event that canDropFromSource weighs against a rune's rarity, family and world
     * lock.
     */
    public enum RuneDropSource {
        PASSIVE_MOB,
        HOSTILE_MOB,
        BOSS,
        DUNGEON,
        ENDGAME
    }
}
