// Stand-in for Minecraft's Window (Yarn: Window): a fixed window and its GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private final int scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /** getWidth: framebuffer pixels. */
    public int method_4480() {
        return width;
    }

    /** getHeight: framebuffer pixels. */
    public int method_4507() {
        return height;
    }

    /** getScaledWidth */
    public int method_4486() {
        return width / scale;
    }

    /** getScaledHeight */
    public int method_4502() {
        return height / scale;
    }
}
