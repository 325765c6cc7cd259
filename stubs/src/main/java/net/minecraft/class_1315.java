// Stand-in for Minecraft's EntityData (Yarn: EntityData): what a mob's initialize hands on; the stand-in keeps none.
package net.minecraft;

public interface class_1315 {
}
