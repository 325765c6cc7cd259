// Stand-in for Minecraft's Mouse (Yarn: Mouse): the cursor position in window pixels.
package net.minecraft;

public class class_312 {
    private double x;
    private double y;

    public class_312(double x, double y) {
        moveTo(x, y);
    }

    /** getX */
    public double method_1603() {
        return x;
    }

    /** getY */
    public double method_1604() {
        return y;
    }

    /** Moves the cursor, as the player's hand does. */
    public void moveTo(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
