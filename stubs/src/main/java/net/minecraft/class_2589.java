// Stand-in for Minecraft's BrewingStandBlockEntity (Yarn: BrewingStandBlockEntity): three bottle slots, the ingredient (3) and fuel (4); a brew takes 400 ticks and uses one ingredient.
package net.minecraft;

public class class_2589 extends class_2624 {
    private static final int BREW_TICKS = 400;
    private int brewTime;

    public class_2589(class_2338 pos) {
        super(pos, 5);
    }

    /**
     * tick: a brew starts when there is an ingredient and a bottle, counts down, and at 0 uses one
     * ingredient. The stand-in needs no fuel and leaves the bottles' contents as they are.
     */
    public static void method_31665(class_1937 world, class_2338 pos, class_2680 state, class_2589 blockEntity) {
        boolean canBrew = !blockEntity.slots[3].method_7960()
                && !(blockEntity.slots[0].method_7960() && blockEntity.slots[1].method_7960() && blockEntity.slots[2].method_7960());
        if (blockEntity.brewTime > 0) {
            blockEntity.brewTime--;
            if (blockEntity.brewTime == 0 && canBrew) {
                blockEntity.slots[3].method_7934(1);
            }
        } else if (canBrew) {
            blockEntity.brewTime = BREW_TICKS;
        }
    }

    /** The ticks left of the brew, for the dev host to print. */
    public int brewTime() {
        return brewTime;
    }
}
