/*
 * Holds a fixed catalogue of ten recommended rune builds and offers lookup, random selection and a
 * comma-separated id listing over it. Every query reads the same unmodifiable BUILDS list, so
 * results follow declaration order except in idsCsv, which sorts. byIdOrName applies the same
 * normalization to the input and to each entry, so a caller can type either the id or the display
 * name with spaces, hyphens or any letter case. Each entry is a BuildTemplate record that carries
 * three rune lists of five string ids plus descriptive text, and nothing here checks that those
 * ids name registered runes.
 */
package com.dordavik.runedelta.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_5819;

public final class RecommendedBuilds {
    /**
     * Declaration order matters because byIdOrName returns the first match in this order and
     * random indexes into it. List.of makes the list unmodifiable, so adding a build means editing
     * this literal. Ids must stay distinct from every other entry's normalized id and name, or the
     * later entry can't be reached by lookup.
     */
    private static final List<BuildTemplate> BUILDS = List.of(
            new BuildTemplate("inferno_reaper", "Inferno Reaper", "Melee PvE/PvP", "High kill-chain pressure", WeaponProfile.SWORD,
                    List.of("hemorrhage", "hades", "corruption", "overcharge", "executioner"),
                    List.of("phoenix", "immortal", "juggernaut", "growth", "swift"),
                    List.of("aegis_pulse", "shieldwall", "target", "clear", "night"),
                    "Bleed + burn stacks force pressure while low-health saves keep uptime. Shield pulse adds space control.",
                    "Weak into hard kiting and cleanse-heavy play."),
            new BuildTemplate("deadeye_siege", "Deadeye Siege", "Ranged PvP", "Long-range burst execution", WeaponProfile.BOW,
                    List.of("deadeye_judgment", "marksman", "meteor", "reprise", "critical"),
                    List.of("aurora", "adrenaline", "titan", "immortal", "swift"),
                    List.of("target", "blindfire", "static_bloom", "clearcast", "day"),
                    "Distance-scaling runes plus execute pressure punish exposed targets before they can close.",
                    "If rushed at close range, value drops sharply."),
            new BuildTemplate("storm_sniper", "Storm Sniper", "Ranged Hybrid", "Weather-based control loop", WeaponProfile.BOW,
                    List.of("zephyr_shot", "gust_chain", "monsoon_fang", "rain", "overload"),
                    List.of("clear", "night", "growth", "voidwalker", "adrenaline"),
                    List.of("null_field", "target", "aegis_pulse", "shieldwall", "tidecaller"),
                    "Wind and rain procs keep enemies displaced while overload/lockdown windows secure picks.",
                    "Less consistent in clear-weather arenas if rain windows are unavailable."),
            new BuildTemplate("bulwark_anchor", "Bulwark Anchor", "Shield Tank", "Anti-dive frontliner", WeaponProfile.SWORD,
                    List.of("opportunist", "debilitator", "recoil", "lasso", "adrenal_reset"),
                    List.of("bulwark", "immortal", "revive", "titan", "growth"),
                    List.of("aegis_pulse", "shieldwall", "leafwall", "vanguard_oath", "target"),
                    "Multiple emergency layers and shield procs let you absorb pressure while feeding team setups.",
                    "Can lose attrition wars to true-range poke."),
            new BuildTemplate("night_harrier", "Night Harrier", "Assassin", "Stealth engage and collapse", WeaponProfile.SWORD,
                    List.of("assassin", "blackout", "moonveil", "phantom_glass", "echo"),
                    List.of("voidwalker", "swift", "aurora", "adrenaline", "immortal"),
                    List.of("enderference", "paralyze", "target", "night", "mirage_step"),
                    "Night and sneak synergies suppress vision and create repeated engage/disengage windows.",
                    "Falls off in direct daylight brawls."),
            new BuildTemplate("sustain_grinder", "Sustain Grinder", "Melee Sustain", "Outlast and punish", WeaponProfile.SWORD,
                    List.of("vampire", "soul_reaper", "saturation_edge", "opportunist", "hemorrhage"),
                    List.of("growth", "titan", "juggernaut", "phoenix", "immortal"),
                    List.of("shieldwall", "aegis_pulse", "target", "debilitator", "clear"),
                    "Self-heal loop plus low-health stabilizers lets you keep tempo in extended fights.",
                    "Burst execute comps can bypass sustain before cycle starts."),
            new BuildTemplate("chaos_hex", "Chaos Hex", "Debuff Control", "Proc-heavy disruption", WeaponProfile.HYBRID,
                    List.of("hexweaver", "elemental", "oozing_hex", "overload", "gambler_flux"),
                    List.of("iron_lung", "aurora", "growth", "adrenaline", "voidwalker"),
                    List.of("enderference", "glacier", "paralyze", "null_field", "static_bloom"),
                    "Layered disables and trial effects disrupt movement, vision, and combat rhythm.",
                    "RNG-heavy build; can underperform in short duels."),
            new BuildTemplate("raid_breaker", "Raid Breaker", "Boss/raid PvE", "Consistent damage + safety", WeaponProfile.SWORD,
                    List.of("critical", "devastation", "guillotine", "sunpiercer", "focus"),
                    List.of("revive", "phoenix", "titan", "growth", "swift"),
                    List.of("aegis_pulse", "shieldwall", "target", "clearcast", "day"),
                    "High uptime crit package with reliable panic layers for boss spikes and add waves.",
                    "Less oppressive in player-vs-player than dedicated duel sets."),
            new BuildTemplate("skirmish_axe", "Skirmish Axe", "Axe Duelist", "Cooldown tempo abuse", WeaponProfile.AXE,
                    List.of("adrenal_reset", "berserker", "lasso", "quakebrand", "critical"),
                    List.of("adrenaline", "swift", "titan", "immortal", "juggernaut"),
                    List.of("target", "recoil", "aegis_pulse", "shieldwall", "clear"),
                    "Axe cooldown resets and sprint-lock runes force repeated close-range trade advantages.",
                    "Gets punished by heavy peel and ranged disengage."),
            new BuildTemplate("cursed_gambit", "Cursed Gambit", "High-risk burst", "Self-damage for kill pressure", WeaponProfile.SWORD,
                    List.of("demonic", "sacrifice", "martyr_brand", "luckbreaker", "executioner"),
                    List.of("phoenix", "immortal", "revive", "growth", "titan"),
                    List.of("aegis_pulse", "shieldwall", "target", "night", "clear"),
                    "Turns self-burn and low-health states into massive power spikes with triple fail-safes.",
                    "If cooldowns are forced early, survivability drops hard.")
    );

    /**
     * The private constructor means the class is never instantiated and only exposes static
     * helpers.
     */
    private RecommendedBuilds() {
    }

    public static List<BuildTemplate> all() {
        // Returns a fresh ArrayList, so a caller can sort, filter or remove entries without
        // affecting BUILDS. The BuildTemplate records inside are the same objects held by BUILDS.
        return new ArrayList<>(BUILDS);
    }

    public static Optional<BuildTemplate> byIdOrName(String raw) {
        // Null, empty or whitespace-only input returns empty here, before normalize runs, because
        // normalize can't accept null.
        if (raw == null || raw.isBlank()) {
            return Optional.empty();
        }
        // For example, "Night Harrier" and " night-harrier " both normalize to "night_harrier",
        // which equals the normalized id of that build.
        String needle = normalize(raw);
        for (BuildTemplate build : BUILDS) {
            // Each entry's id and name are normalized again on every call rather than stored. The
            // scan is linear and stops at the first entry whose id or name matches.
            if (normalize(build.id).equals(needle) || normalize(build.name).equals(needle)) {
                return Optional.of(build);
            }
        }
        // Unknown text gives an empty Optional rather than an exception, so callers must handle
        // the absent case.
        return Optional.empty();
    }

    public static Optional<BuildTemplate> random(class_5819 random) {
        if (BUILDS.isEmpty()) {
            return Optional.empty();
        }
        // The supplied random source is asked for an index bounded by the list size, which must
        // fall from 0 up to, but not including, that size for get to succeed.
        return Optional.of(BUILDS.get(random.method_43048(BUILDS.size())));
    }

    public static String idsCsv() {
        // Ids are sorted alphabetically before they are joined with ", ", so the output starts
        // "bulwark_anchor, chaos_hex, cursed_gambit" whatever the declaration order. An empty list
        // would reach orElse and give "".
        return BUILDS.stream().map(BuildTemplate::id)
                .sorted()
                .reduce((left, right) -> left + ", " + right)
                .orElse("");
    }

    private static String normalize(String value) {
        // Lowercases with Locale.ROOT so the result doesn't depend on the default locale. It then
        // trims the outer whitespace and maps each space and hyphen to an underscore. Inner runs
        // are not collapsed, so "night  harrier" with two spaces becomes "night__harrier" and
        // matches nothing. The input must be non-null.
        return value.toLowerCase(Locale.ROOT)
                .trim()
                .replace(' ', '_')
                .replace('-', '_');
    }

    /**
     * The weapon category a build is meant for. It is only carried on the template and is not read
     * by any method in this class.
     */
    public enum WeaponProfile {
        SWORD,
        AXE,
        BOW,
        HYBRID
    }

    /**
     * An immutable build description. id is both the lookup key and the value listed by idsCsv,
     * and name is the display label, which byIdOrName also accepts. The three lists hold rune id
     * strings, and reason and weakness are free text.
     */
    public record BuildTemplate(
            String id,
            String name,
            String role,
            String style,
            WeaponProfile profile,
            List<String> weaponRunes,
            List<String> armorRunes,
            List<String> supportRunes,
            String reason,
            String weakness
    ) {
    }
}
