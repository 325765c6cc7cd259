// Stand-in for Minecraft's HeldItemContext (Yarn: HeldItemContext): named by ItemModelManagerGlintMixin's handlers.
package net.minecraft;

public interface class_11566 {
}
