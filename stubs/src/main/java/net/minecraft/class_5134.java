// Stand-in for Minecraft's EntityAttributes (Yarn: EntityAttributes): the attributes RuneDelta reads and scales.
package net.minecraft;

public final class class_5134 {
    /** MAX_HEALTH */
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320("max_health", 20.0));
    /** MOVEMENT_SPEED */
    public static final class_6880<class_1320> field_23719 = class_6880.method_40223(new class_1320("movement_speed", 0.25));
    /** ATTACK_DAMAGE */
    public static final class_6880<class_1320> field_23721 = class_6880.method_40223(new class_1320("attack_damage", 2.0));

    private class_5134() {
    }
}
