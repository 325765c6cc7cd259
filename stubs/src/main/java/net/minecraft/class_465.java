// Stand-in for Minecraft's HandledScreen (Yarn: HandledScreen): a screen of item slots.
package net.minecraft;

public abstract class class_465<T> extends class_437 {
    /** focusedSlot: the slot under the mouse at the last frame. */
    protected class_1735 field_2787;

    protected class_465(class_2561 title) {
        super(title);
    }

    /** getSlotAt: the slot at that point of the screen, or null. */
    protected class_1735 method_64240(double x, double y) {
        return null;
    }
}
