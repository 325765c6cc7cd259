// Stand-in for Minecraft's LootTable (Yarn: LootTable): only its registry key is used.
package net.minecraft;

public class class_52 {
}
