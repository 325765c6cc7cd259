// Stand-in for Minecraft's Block (Yarn: Block): a block with one default state and, where given, the item its loot table drops.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * dropStacks: the block's loot table rolls with the breaker and the tool in its context,
     * MODIFY_DROPS sees the drops, and each lands as an item entity.
     */
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) {
        List<class_1799> drops = new ArrayList<>(List.of(state.method_26204().droppedStack()));
        drops.removeIf(class_1799::method_7960);
        class_47 context = new class_47(world.field_9229).with(class_181.field_1224, state).with(class_181.field_1229, tool);
        if (entity != null) {
            context.with(class_181.field_1226, entity);
        }
        class_5321<class_52> table = class_5321.method_29179(class_7924.field_50079, class_2960.method_60655("minecraft", "blocks/" + state.method_26204().id));
        for (class_1799 stack : class_52.roll(table, context, drops)) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.25, pos.method_10260() + 0.5, stack));
        }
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
