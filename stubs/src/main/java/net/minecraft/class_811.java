// Stand-in for Minecraft's ItemDisplayContext (Yarn: ItemDisplayContext): named by ItemModelManagerGlintMixin's handlers.
package net.minecraft;

public enum class_811 {
}
