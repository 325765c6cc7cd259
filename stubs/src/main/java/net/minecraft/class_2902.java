// Stand-in for Minecraft's Heightmap (Yarn: Heightmap).
package net.minecraft;

public class class_2902 {
    /** Stand-in for Heightmap.Type. */
    public enum class_2903 {
        /** MOTION_BLOCKING_NO_LEAVES */
        field_13203,
        /** WORLD_SURFACE */
        field_13202
    }
}
