// Stand-in for Minecraft's FluidState (Yarn: FluidState).
package net.minecraft;

public record class_3610(boolean empty) {
    static final class_3610 EMPTY = new class_3610(true);

    /** isStill: a fluid's source cell; any fluid the stand-in holds is still. */
    public boolean method_15771() {
        return !empty;
    }
}
