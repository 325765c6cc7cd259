// Stand-in for Minecraft's VertexConsumer (Yarn: VertexConsumer): the calls ItemRendererGlintMixin's tinting wrapper passes on.
package net.minecraft;

public interface class_4588 {
    /** vertex(x, y, z) */
    class_4588 method_22912(float x, float y, float z);

    /** color(red, green, blue, alpha) */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** color(argb) */
    class_4588 method_39415(int argb);

    /** texture(u, v) */
    class_4588 method_22913(float u, float v);

    /** overlay(u, v) */
    class_4588 method_60796(int u, int v);

    /** light(u, v) */
    class_4588 method_22921(int u, int v);

    /** normal(x, y, z) */
    class_4588 method_22914(float x, float y, float z);

    /** lineWidth */
    class_4588 method_75298(float width);
}
