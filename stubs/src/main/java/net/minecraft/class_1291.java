// Stand-in for Minecraft's StatusEffect (Yarn: StatusEffect).
package net.minecraft;

public record class_1291(String id, boolean beneficial) {
    /** isBeneficial */
    public boolean method_5573() {
        return beneficial;
    }
}
