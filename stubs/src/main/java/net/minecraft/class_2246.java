// Stand-in for Minecraft's Blocks (Yarn: Blocks): the blocks RuneDelta and the dev host's terrain use.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = block("air", true, false);
    public static final class_2248 field_10340 = block("stone", false, true).drops("cobblestone");
    public static final class_2248 field_10034 = block("chest", false, false);
    public static final class_2248 field_28680 = block("moss_carpet", false, false);
    public static final class_2248 field_10214 = block("tall_grass", false, false);
    public static final class_2248 field_10479 = block("short_grass", false, false);
    /**
     * Diamond ore and the other blocks here without drops(...) drop nothing in this stub, unlike
     * the game, where diamond ore drops a diamond and ancient debris drops itself.
     */
    public static final class_2248 field_10442 = block("diamond_ore", false, true);
    public static final class_2248 field_29029 = block("deepslate_diamond_ore", false, true);
    public static final class_2248 field_10013 = block("emerald_ore", false, true);
    public static final class_2248 field_29220 = block("deepslate_emerald_ore", false, true);
    public static final class_2248 field_22109 = block("ancient_debris", false, true);
    public static final class_2248 field_10485 = block("enchanting_table", false, false);
    public static final class_2248 field_10535 = block("anvil", false, false);
    public static final class_2248 field_10105 = block("chipped_anvil", false, false);
    public static final class_2248 field_10414 = block("damaged_anvil", false, false);
    public static final class_2248 field_16337 = block("grindstone", false, false);
    public static final class_2248 field_10503 = block("oak_leaves", false, false);
    public static final class_2248 field_10431 = block("oak_log", false, true).drops("oak_log");
    public static final class_2248 field_10212 = block("iron_ore", false, true).drops("raw_iron");
    public static final class_2248 field_10333 = block("brewing_stand", false, false);
    public static final class_2248 field_10293 = class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", "wheat"), new class_2302("wheat", 7));

    static {
        class_3481.field_15475.bind(field_10431);
        class_3481.field_15503.bind(field_10503);
        class_3481.field_25806.bind(field_10340);
    }

    private class_2246() {
    }

    private static class_2248 block(String id, boolean air, boolean opaque) {
        return class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("minecraft", id), new class_2248(id, air, opaque));
    }
}
