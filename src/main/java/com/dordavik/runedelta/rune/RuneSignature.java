/*
 * Derives three stat modifiers from a rune id's hash, so an id gives the same profile on every
 * call and ids that differ only in case share one. Each stat passes its own salt to normalized and
 * maps the result through lerp. A null id is treated as an empty string.
 */
package com.dordavik.runedelta.rune;

import java.util.Locale;

public final class RuneSignature {
    private RuneSignature() {
    }

    public static double procBonus(String runeId) {
        return lerp(-0.012, 0.018, normalized(runeId, 0x045D_9F3B));
    }

    public static double durationMultiplier(String runeId) {
        return lerp(0.88, 1.22, normalized(runeId, 0x7F4A_7C15));
    }

    public static double potencyMultiplier(String runeId) {
        return lerp(0.86, 1.18, normalized(runeId, 0x9E37_79B9));
    }

    /**
     * Proc is printed as a signed percent, so 0.018 appears as +1.8%.
     */
    public static String summary(String runeId) {
        return String.format(Locale.ROOT, "Rune profile: %+.1f%% proc, x%.2f duration, x%.2f potency.",
                procBonus(runeId) * 100.0, durationMultiplier(runeId), potencyMultiplier(runeId));
    }

    // Maps the lower-cased id, mixed with a per-stat salt, to a stable value in [0, 1].
    private static double normalized(String runeId, int salt) {
        String value = runeId == null ? "" : runeId.toLowerCase(Locale.ROOT);
        int mixed = value.hashCode() ^ salt;
        mixed ^= mixed >>> 16;
        return (mixed & 0x7FFF_FFFF) / (double) Integer.MAX_VALUE;
    }

    /**
     * Clamps t before interpolating, so the result stays within [min, max]; for example t = 0.5
     * over 0.88..1.22 gives 1.05.
     */
    private static double lerp(double min, double max, double t) {
        return min + (max - min) * Math.max(0.0, Math.min(1.0, t));
    }
}
