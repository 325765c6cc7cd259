// Stand-in for Minecraft's VertexConsumerProvider (Yarn: VertexConsumerProvider): named by ItemRendererGlintMixin.
package net.minecraft;

public interface class_4597 {
}
