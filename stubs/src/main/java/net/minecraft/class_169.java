// Stand-in for Minecraft's loot context parameter (Yarn: ContextParameter): a named, typed key.
package net.minecraft;

public record class_169<T>(class_2960 id) {
}
