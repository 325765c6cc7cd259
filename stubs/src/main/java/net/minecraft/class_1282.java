// Stand-in for Minecraft's DamageSource (Yarn: DamageSource): who caused the damage.
package net.minecraft;

public record class_1282(class_1297 source, class_1297 attacker) {
    /** getAttacker */
    public class_1297 method_5529() {
        return attacker;
    }

    /** getSource: the direct cause, such as a projectile. */
    public class_1297 method_5526() {
        return source;
    }
}
