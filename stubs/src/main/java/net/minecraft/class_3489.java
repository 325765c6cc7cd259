// Stand-in for Minecraft's ItemTags (Yarn: ItemTags): the item tags RuneDelta tests; class_1802 binds their items.
package net.minecraft;

public final class class_3489 {
    /** SWORDS */
    public static final class_6862<class_1792> field_42611 = of("swords");
    /** AXES */
    public static final class_6862<class_1792> field_42612 = of("axes");
    /** HOES */
    public static final class_6862<class_1792> field_42613 = of("hoes");
    /** PICKAXES */
    public static final class_6862<class_1792> field_42614 = of("pickaxes");
    /** SHOVELS */
    public static final class_6862<class_1792> field_42615 = of("shovels");
    /** FOOT_ARMOR */
    public static final class_6862<class_1792> field_48294 = of("foot_armor");
    /** LEG_ARMOR */
    public static final class_6862<class_1792> field_48295 = of("leg_armor");
    /** CHEST_ARMOR */
    public static final class_6862<class_1792> field_48296 = of("chest_armor");
    /** HEAD_ARMOR */
    public static final class_6862<class_1792> field_48297 = of("head_armor");
    /** SPEARS */
    public static final class_6862<class_1792> field_63257 = of("spears");

    private class_3489() {
    }

    private static class_6862<class_1792> of(String path) {
        return class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", path));
    }
}
