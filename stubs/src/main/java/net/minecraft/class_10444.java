// Stand-in for Minecraft's ItemRenderState (Yarn: ItemRenderState): named by ItemModelManagerGlintMixin's handlers.
package net.minecraft;

public class class_10444 {
}
