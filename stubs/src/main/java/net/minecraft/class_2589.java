// Stand-in for Minecraft's BrewingStandBlockEntity (Yarn: BrewingStandBlockEntity): three bottle slots, the ingredient (3) and fuel (4); a brew takes 400 ticks, brews the bottles and uses one ingredient.
package net.minecraft;

public class class_2589 extends class_2624 {
    private static final int BREW_TICKS = 400;
    private int brewTime;

    public class_2589(class_2338 pos) {
        super(pos, 5);
    }

    /**
     * tick: a brew starts when a bottle can take the ingredient, counts down, and at 0 brews each
     * such bottle and uses one ingredient. The stand-in needs no fuel, and a bottle takes each
     * ingredient once: its contents then name that ingredient.
     */
    public static void method_31665(class_1937 world, class_2338 pos, class_2680 state, class_2589 blockEntity) {
        boolean canBrew = blockEntity.brewable(0) || blockEntity.brewable(1) || blockEntity.brewable(2);
        if (blockEntity.brewTime > 0) {
            blockEntity.brewTime--;
            if (blockEntity.brewTime == 0 && canBrew) {
                for (int slot = 0; slot < 3; slot++) {
                    if (blockEntity.brewable(slot)) {
                        blockEntity.slots[slot] = blockEntity.slots[slot].method_7972();
                        blockEntity.slots[slot].method_57379(class_9334.field_49651, blockEntity.contents());
                    }
                }
                blockEntity.slots[3].method_7934(1);
            }
        } else if (canBrew) {
            blockEntity.brewTime = BREW_TICKS;
        }
    }

    private boolean brewable(int slot) {
        return !slots[3].method_7960() && !slots[slot].method_7960() && !contents().equals(slots[slot].method_58694(class_9334.field_49651));
    }

    private class_1844 contents() {
        return new class_1844(class_7923.field_41178.method_10221(slots[3].method_7909()));
    }

    /** The ticks left of the brew, for the dev host to print. */
    public int brewTime() {
        return brewTime;
    }
}
