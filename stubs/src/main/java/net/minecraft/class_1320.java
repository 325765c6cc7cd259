// Stand-in for Minecraft's EntityAttribute (Yarn: EntityAttribute): an attribute id, its default value and the bounds its value is clamped to.
package net.minecraft;

public record class_1320(String id, double defaultValue, double min, double max) {
}
