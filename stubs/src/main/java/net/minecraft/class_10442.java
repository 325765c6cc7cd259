// Stand-in for Minecraft's ItemModelManager (Yarn: ItemModelManager): the methods ItemModelManagerGlintMixin injects into; nothing is drawn here.
package net.minecraft;

public class class_10442 {
    /** update(state, stack, displayContext, world, heldItemContext, seed) */
    public void method_65596(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world, class_11566 heldItemContext, int seed) {
    }

    /** clearAndUpdate(state, stack, displayContext, world, heldItemContext, seed) */
    public void method_65598(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world, class_11566 heldItemContext, int seed) {
    }

    /** updateForLivingEntity(state, stack, displayContext, entity) */
    public void method_65597(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity) {
    }

    /** updateForNonLivingEntity(state, stack, displayContext, entity) */
    public void method_65595(class_10444 state, class_1799 stack, class_811 displayContext, class_1297 entity) {
    }
}
