// Stand-in for Minecraft's EntityAttributes (Yarn: EntityAttributes): the attributes RuneDelta reads, scales and modifies.
package net.minecraft;

/**
 * Unlike the game's registered attributes, these direct entries have no key, so getKey is empty.
 */
public final class class_5134 {
    /** MAX_HEALTH */
    public static final class_6880<class_1320> field_23716 = class_6880.method_40223(new class_1320("max_health", 20.0, 1.0, 1024.0));
    /** MOVEMENT_SPEED */
    public static final class_6880<class_1320> field_23719 = class_6880.method_40223(new class_1320("movement_speed", 0.25, 0.0, 1024.0));
    /** ATTACK_DAMAGE */
    public static final class_6880<class_1320> field_23721 = class_6880.method_40223(new class_1320("attack_damage", 2.0, 0.0, 2048.0));
    /** ARMOR */
    public static final class_6880<class_1320> field_23724 = class_6880.method_40223(new class_1320("armor", 0.0, 0.0, 30.0));
    /** KNOCKBACK_RESISTANCE */
    public static final class_6880<class_1320> field_23718 = class_6880.method_40223(new class_1320("knockback_resistance", 0.0, 0.0, 1.0));
    /** ATTACK_SPEED */
    public static final class_6880<class_1320> field_23723 = class_6880.method_40223(new class_1320("attack_speed", 4.0, 0.0, 1024.0));

    private class_5134() {
    }
}
