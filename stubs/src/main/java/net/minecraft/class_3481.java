// Stand-in for Minecraft's BlockTags (Yarn: BlockTags): the block tags RuneDelta tests, bound to the stand-in's blocks.
package net.minecraft;

public final class class_3481 {
    /** LOGS */
    public static final class_6862<class_2248> field_15475 = of("logs");
    /** LEAVES */
    public static final class_6862<class_2248> field_15503 = of("leaves");
    /** BASE_STONE_OVERWORLD */
    public static final class_6862<class_2248> field_25806 = of("base_stone_overworld");

    private class_3481() {
    }

    private static class_6862<class_2248> of(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("minecraft", path));
    }
}
