// Stand-in for Minecraft's BlockHitResult (Yarn: BlockHitResult): the block a use aims at.
package net.minecraft;

public class class_3965 {
    private final class_2338 blockPos;

    public class_3965(class_2338 blockPos) {
        this.blockPos = blockPos;
    }

    /** getBlockPos */
    public class_2338 method_17777() {
        return blockPos;
    }
}
