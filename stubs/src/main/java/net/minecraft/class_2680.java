// Stand-in for Minecraft's BlockState (Yarn: BlockState): the state of a placed block, with a crop's age.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;
    /** The age property, for the crops that have one. */
    final int age;

    class_2680(class_2248 block) {
        this(block, 0);
    }

    class_2680(class_2248 block, int age) {
        this.block = block;
        this.age = age;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isOf */
    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /** isIn(tag) */
    public boolean method_26164(class_6862<class_2248> tag) {
        return tag.contains(block);
    }

    /** isAir */
    public boolean method_26215() {
        return block.isAir();
    }

    /** isOpaque */
    public boolean method_26225() {
        return block.isOpaque();
    }

    /** isReplaceable */
    public boolean method_45474() {
        return !block.isOpaque();
    }

    /** getFluidState: the stand-in world holds no fluids. */
    public class_3610 method_26227() {
        return class_3610.EMPTY;
    }

    @Override
    public String toString() {
        return block instanceof class_2302 ? block + "[age=" + age + "]" : block.toString();
    }
}
