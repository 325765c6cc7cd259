// Stand-in for Minecraft's DamageSources (Yarn: DamageSources): the damage sources RuneDelta deals.
package net.minecraft;

public final class class_8109 {
    /** playerAttack */
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282(attacker, attacker);
    }
}
