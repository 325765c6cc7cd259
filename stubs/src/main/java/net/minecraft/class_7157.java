// Stand-in for Minecraft's CommandRegistryAccess (Yarn: CommandRegistryAccess).
package net.minecraft;

public interface class_7157 {
}
