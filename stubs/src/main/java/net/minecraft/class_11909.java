// Stand-in for Minecraft's Click (Yarn: Click, 1.21.9+): a mouse click at a point of the scaled screen.
package net.minecraft;

/** comp_4798, comp_4799: x and y. */
public record class_11909(double comp_4798, double comp_4799, int button) {
    /** button: 0 left, 1 right. */
    public int method_74245() {
        return button;
    }
}
