// Stand-in for Minecraft's ItemRenderer (Yarn: ItemRenderer): the method ItemRendererGlintMixin injects into; nothing is drawn here.
package net.minecraft;

public class class_918 {
    /** getItemGlintConsumer(provider, layer, solid, glint): no renderer runs here, so there is no consumer. */
    public static class_4588 method_23181(class_4597 provider, class_1921 layer, boolean solid, boolean glint) {
        return null;
    }
}
