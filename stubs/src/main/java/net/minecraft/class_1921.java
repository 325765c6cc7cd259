// Stand-in for Minecraft's RenderLayer (Yarn: RenderLayer): named by ItemRendererGlintMixin.
package net.minecraft;

public class class_1921 {
}
