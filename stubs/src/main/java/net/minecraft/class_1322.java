// Stand-in for Minecraft's EntityAttributeModifier (Yarn: EntityAttributeModifier): an id, an amount and how it applies.
package net.minecraft;

public record class_1322(class_2960 id, double value, class_1323 operation) {
    /** Stand-in for EntityAttributeModifier.Operation: the stand-in applies ADD_VALUE only. */
    public enum class_1323 {
        /** ADD_VALUE */
        field_6328
    }
}
