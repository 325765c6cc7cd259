// Stand-in for Minecraft's StatusEffects (Yarn: StatusEffects): the effects RuneDelta gives.
package net.minecraft;

public final class class_1294 {
    /** GLOWING */
    public static final class_6880<class_1291> field_5912 = effect("glowing", false);
    /** RESISTANCE */
    public static final class_6880<class_1291> field_5907 = effect("resistance", true);

    /** SPEED */
    public static final class_6880<class_1291> field_5904 = effect("speed", true);
    /** SLOWNESS */
    public static final class_6880<class_1291> field_5909 = effect("slowness", false);
    /** HASTE */
    public static final class_6880<class_1291> field_5917 = effect("haste", true);
    /** MINING_FATIGUE */
    public static final class_6880<class_1291> field_5901 = effect("mining_fatigue", false);
    /** STRENGTH */
    public static final class_6880<class_1291> field_5910 = effect("strength", true);
    /** JUMP_BOOST */
    public static final class_6880<class_1291> field_5913 = effect("jump_boost", true);
    /** NAUSEA */
    public static final class_6880<class_1291> field_5916 = effect("nausea", false);
    /** REGENERATION */
    public static final class_6880<class_1291> field_5924 = effect("regeneration", true);
    /** FIRE_RESISTANCE */
    public static final class_6880<class_1291> field_5918 = effect("fire_resistance", true);
    /** WATER_BREATHING */
    public static final class_6880<class_1291> field_5923 = effect("water_breathing", true);
    /** INVISIBILITY */
    public static final class_6880<class_1291> field_5905 = effect("invisibility", true);
    /** BLINDNESS */
    public static final class_6880<class_1291> field_5919 = effect("blindness", false);
    /** NIGHT_VISION */
    public static final class_6880<class_1291> field_5925 = effect("night_vision", true);
    /** HUNGER */
    public static final class_6880<class_1291> field_5903 = effect("hunger", false);
    /** WEAKNESS */
    public static final class_6880<class_1291> field_5911 = effect("weakness", false);
    /** POISON */
    public static final class_6880<class_1291> field_5899 = effect("poison", false);
    /** WITHER */
    public static final class_6880<class_1291> field_5920 = effect("wither", false);
    /** ABSORPTION */
    public static final class_6880<class_1291> field_5898 = effect("absorption", true);
    /** SATURATION */
    public static final class_6880<class_1291> field_5922 = effect("saturation", true);
    /** LEVITATION */
    public static final class_6880<class_1291> field_5902 = effect("levitation", false);
    /** UNLUCK */
    public static final class_6880<class_1291> field_5908 = effect("unluck", false);
    /** SLOW_FALLING */
    public static final class_6880<class_1291> field_5906 = effect("slow_falling", true);
    /** CONDUIT_POWER */
    public static final class_6880<class_1291> field_5927 = effect("conduit_power", true);
    /** DOLPHINS_GRACE */
    public static final class_6880<class_1291> field_5900 = effect("dolphins_grace", true);
    /** DARKNESS */
    public static final class_6880<class_1291> field_38092 = effect("darkness", false);
    /** HEALTH_BOOST */
    public static final class_6880<class_1291> field_5914 = effect("health_boost", true);
    /** LUCK */
    public static final class_6880<class_1291> field_5926 = effect("luck", true);
    /** WIND_CHARGED */
    public static final class_6880<class_1291> field_50118 = effect("wind_charged", false);
    /** WEAVING */
    public static final class_6880<class_1291> field_50119 = effect("weaving", false);
    /** OOZING */
    public static final class_6880<class_1291> field_50120 = effect("oozing", false);
    /** INFESTED */
    public static final class_6880<class_1291> field_50121 = effect("infested", false);

    private class_1294() {
    }

    /**
     * Each effect here is a direct registry entry around a new value, not one registered in the
     * status effect registry as in the game, so it has no registry key. It holds only an id and a
     * beneficial flag, with none of the colour or attribute modifiers the game's effects carry, so
     * speed or strength here changes no attribute.
     */
    private static class_6880<class_1291> effect(String id, boolean beneficial) {
        return class_6880.method_40223(new class_1291(id, beneficial));
    }
}
