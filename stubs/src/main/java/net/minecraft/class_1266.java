// Stand-in for Minecraft's LocalDifficulty (Yarn: LocalDifficulty).
package net.minecraft;

public record class_1266(class_1267 difficulty) {
}
