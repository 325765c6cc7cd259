// Stand-in for Minecraft's BlockRotation (Yarn: BlockRotation).
package net.minecraft;

public enum class_2470 {
    /** NONE */
    field_11467
}
