// Stand-in for Minecraft's SoundCategory (Yarn: SoundCategory).
package net.minecraft;

public enum class_3419 {
    /** HOSTILE */
    field_15251,
    /** PLAYERS */
    field_15248,
    /** AMBIENT */
    field_15256
}
