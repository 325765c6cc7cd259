// Stand-in for Minecraft's Items (Yarn: Items): the items RuneDelta names, registered under their game ids.
package net.minecraft;

import java.util.function.Function;

public final class class_1802 {
    public static final class_1792 field_8162 = item("air", new class_1792.class_1793());
    public static final class_1792 field_8528 = item("stone_sword", tool(131));
    public static final class_1792 field_8371 = item("iron_sword", tool(250));
    public static final class_1792 field_8845 = item("golden_sword", tool(32));
    public static final class_1792 field_8802 = item("diamond_sword", tool(1561));
    public static final class_1792 field_22022 = item("netherite_sword", tool(2031));
    public static final class_1792 field_8062 = item("stone_axe", class_1743::new, tool(131));
    public static final class_1792 field_8475 = item("iron_axe", class_1743::new, tool(250));
    public static final class_1792 field_8556 = item("diamond_axe", class_1743::new, tool(1561));
    public static final class_1792 field_22025 = item("netherite_axe", class_1743::new, tool(2031));
    public static final class_1792 field_22024 = item("netherite_pickaxe", tool(2031));
    /**
     * The game makes this a shovel item, which can flatten paths; here it is a plain item.
     */
    public static final class_1792 field_22023 = item("netherite_shovel", tool(2031));
    public static final class_1792 field_22026 = item("netherite_hoe", tool(2031));
    public static final class_1792 field_8102 = item("bow", class_1753::new, tool(384));
    public static final class_1792 field_8399 = item("crossbow", class_1764::new, tool(465));
    public static final class_1792 field_8547 = item("trident", tool(250));
    public static final class_1792 field_49814 = item("mace", tool(500));
    public static final class_1792 field_8255 = item("shield", tool(336));
    public static final class_1792 field_8868 = item("shears", tool(238));
    public static final class_1792 field_8378 = item("fishing_rod", tool(64));
    public static final class_1792 field_8634 = item("ender_pearl", new class_1792.class_1793().method_7889(16));
    /**
     * Armour here carries only durability and is worn by the tag bound below, while the game gives
     * armour an equippable component, armour points and toughness.
     */
    public static final class_1792 field_8283 = item("chainmail_helmet", tool(165));
    public static final class_1792 field_8873 = item("chainmail_chestplate", tool(240));
    public static final class_1792 field_8218 = item("chainmail_leggings", tool(225));
    public static final class_1792 field_8313 = item("chainmail_boots", tool(195));
    public static final class_1792 field_8743 = item("iron_helmet", tool(165));
    public static final class_1792 field_8523 = item("iron_chestplate", tool(240));
    public static final class_1792 field_8396 = item("iron_leggings", tool(225));
    public static final class_1792 field_8660 = item("iron_boots", tool(195));
    public static final class_1792 field_8805 = item("diamond_helmet", tool(363));
    public static final class_1792 field_8058 = item("diamond_chestplate", tool(528));
    public static final class_1792 field_8348 = item("diamond_leggings", tool(495));
    public static final class_1792 field_8285 = item("diamond_boots", tool(429));
    public static final class_1792 field_22027 = item("netherite_helmet", tool(407));
    public static final class_1792 field_22028 = item("netherite_chestplate", tool(592));
    public static final class_1792 field_22029 = item("netherite_leggings", tool(555));
    public static final class_1792 field_22030 = item("netherite_boots", tool(481));
    public static final class_1792 field_8288 = item("totem_of_undying", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8107 = item("arrow", new class_1792.class_1793());
    public static final class_1792 field_8529 = item("book", new class_1792.class_1793());
    public static final class_1792 field_8674 = item("writable_book", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8360 = item("written_book", new class_1792.class_1793().method_7889(16));
    public static final class_1792 field_8687 = item("emerald", new class_1792.class_1793());
    public static final class_1792 field_8477 = item("diamond", new class_1792.class_1793());
    public static final class_1792 field_33400 = item("raw_iron", new class_1792.class_1793());
    public static final class_1792 field_8620 = item("iron_ingot", new class_1792.class_1793());
    public static final class_1792 field_33402 = item("raw_gold", new class_1792.class_1793());
    public static final class_1792 field_8695 = item("gold_ingot", new class_1792.class_1793());
    public static final class_1792 field_33401 = item("raw_copper", new class_1792.class_1793());
    public static final class_1792 field_27022 = item("copper_ingot", new class_1792.class_1793());
    /**
     * Oak log and cobblestone are block items in the game; here they are plain items tied to no
     * block.
     */
    public static final class_1792 field_8583 = item("oak_log", new class_1792.class_1793());
    public static final class_1792 field_20412 = item("cobblestone", new class_1792.class_1793());
    public static final class_1792 field_8574 = item("potion", new class_1792.class_1793().method_7889(1));
    public static final class_1792 field_8790 = item("nether_wart", new class_1792.class_1793());

    static {
        // The game fills item tags from data packs when they load; the stub sets their members in
        // code here instead.
        class_3489.field_42611.bind(field_8528, field_8371, field_8845, field_8802, field_22022);
        class_3489.field_42612.bind(field_8062, field_8475, field_8556, field_22025);
        class_3489.field_42613.bind(field_22026);
        class_3489.field_42614.bind(field_22024);
        class_3489.field_42615.bind(field_22023);
        class_3489.field_48294.bind(field_8313, field_8660, field_8285, field_22030);
        class_3489.field_48295.bind(field_8218, field_8396, field_8348, field_22029);
        class_3489.field_48296.bind(field_8873, field_8523, field_8058, field_22028);
        class_3489.field_48297.bind(field_8283, field_8743, field_8805, field_22027);
    }

    private class_1802() {
    }

    private static class_1792.class_1793 tool(int maxDamage) {
        return new class_1792.class_1793().method_7895(maxDamage);
    }

    private static class_1792 item(String id, class_1792.class_1793 settings) {
        return item(id, class_1792::new, settings);
    }

    private static class_1792 item(String id, Function<class_1792.class_1793, class_1792> factory, class_1792.class_1793 settings) {
        class_2960 identifier = class_2960.method_60655("minecraft", id);
        class_1792 item = factory.apply(settings.method_63686(class_5321.method_29179(class_7924.field_41197, identifier)));
        return class_2378.method_10230(class_7923.field_41178, identifier, item);
    }
}
