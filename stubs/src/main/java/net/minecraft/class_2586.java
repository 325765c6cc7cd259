// Stand-in for Minecraft's BlockEntity (Yarn: BlockEntity).
package net.minecraft;

public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) {
        this.pos = pos;
    }

    /** getPos */
    public class_2338 method_11016() {
        return pos;
    }

    /** markDirty */
    public void method_5431() {
    }
}
