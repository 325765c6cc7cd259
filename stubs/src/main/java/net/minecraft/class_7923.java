// Stand-in for Minecraft's Registries (Yarn: Registries): the registries RuneDelta uses.
package net.minecraft;

public final class class_7923 {
    /** ITEM */
    public static final class_7922<class_1792> field_41178 = new class_2348<>();
    /** BLOCK */
    public static final class_7922<class_2248> field_41175 = new class_2348<>();
    /** ENTITY_TYPE */
    public static final class_7922<class_1299<?>> field_41177 = new class_2348<>();
    /** ITEM_GROUP */
    public static final class_2378<class_1761> field_44687 = new class_2370<>();

    private class_7923() {
    }
}
