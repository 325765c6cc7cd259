// Stand-in for Minecraft's LootContextParameters (Yarn: LootContextParameters).
package net.minecraft;

public final class class_181 {
    /** THIS_ENTITY */
    public static final class_169<class_1297> field_1226 = new class_169<>(class_2960.method_60654("this_entity"));
    /** TOOL */
    public static final class_169<class_1799> field_1229 = new class_169<>(class_2960.method_60654("tool"));

    private class_181() {
    }
}
