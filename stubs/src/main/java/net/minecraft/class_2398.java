// Stand-in for Minecraft's ParticleTypes (Yarn: ParticleTypes): the particles RuneDelta spawns.
package net.minecraft;

/**
 * None of these is put in a particle registry here, unlike the game's particle types.
 */
public final class class_2398 {
    public static final class_2400 field_11205 = new class_2400("enchant");
    public static final class_2400 field_11207 = new class_2400("dragon_breath");
    public static final class_2400 field_11215 = new class_2400("soul_fire_flame");
    public static final class_2400 field_11220 = new class_2400("end_rod");
    public static final class_2400 field_11240 = new class_2400("glow");
    public static final class_2400 field_22246 = new class_2400("portal");
    public static final class_2400 field_28479 = new class_2400("totem_of_undying");

    private class_2398() {
    }
}
