// Stand-in for Minecraft's Block (Yarn: Block): a block with one default state.
package net.minecraft;

public class class_2248 {
    private final String id;
    private final boolean air;
    private final boolean opaque;
    private final class_2680 defaultState;

    public class_2248(String id, boolean air, boolean opaque) {
        this.id = id;
        this.air = air;
        this.opaque = opaque;
        this.defaultState = new class_2680(this);
    }

    /** getDefaultState */
    public class_2680 method_9564() {
        return defaultState;
    }

    boolean isAir() {
        return air;
    }

    boolean isOpaque() {
        return opaque;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
