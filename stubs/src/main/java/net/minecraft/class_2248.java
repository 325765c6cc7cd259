// Stand-in for Minecraft's Block (Yarn: Block): a block with one default state and, where given, the item it drops.
package net.minecraft;

public class class_2248 {
    private final String id;
    private final boolean air;
    private final boolean opaque;
    private final class_2680 defaultState;
    /** The item its loot table drops, where the stand-in gives it one. */
    private String drop;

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

    /** The stand-in's loot table: the one item the block drops when broken, else none. */
    class_2248 drops(String itemId) {
        this.drop = itemId;
        return this;
    }

    class_1799 droppedStack() {
        class_1792 item = drop == null ? null : class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", drop));
        return item == null ? class_1799.field_8037 : new class_1799(item);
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
