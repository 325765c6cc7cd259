// Stand-in for Minecraft's BlockMirror (Yarn: BlockMirror).
package net.minecraft;

public enum class_2415 {
    /** NONE */
    field_11302
}
