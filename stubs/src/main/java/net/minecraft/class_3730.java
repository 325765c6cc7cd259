// Stand-in for Minecraft's SpawnReason (Yarn: SpawnReason).
package net.minecraft;

public enum class_3730 {
    /** NATURAL */
    field_16459,
    /** EVENT */
    field_16467
}
