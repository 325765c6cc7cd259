// Stand-in for Minecraft's Formatting (Yarn: Formatting): only what RuneDelta calls.
package net.minecraft;

public enum class_124 {
    field_1068("white", 0xFFFFFF),
    field_1080("gray", 0xAAAAAA),
    field_1063("dark_gray", 0x555555),
    field_1079("dark_red", 0xAA0000),
    field_1064("dark_purple", 0xAA00AA),
    field_1062("dark_aqua", 0x00AAAA),
    field_1065("gold", 0xFFAA00),
    field_1078("blue", 0x5555FF),
    field_1060("green", 0x55FF55),
    field_1075("aqua", 0x55FFFF),
    field_1061("red", 0xFF5555),
    field_1076("light_purple", 0xFF55FF),
    field_1054("yellow", 0xFFFF55),
    field_1067("bold", null);

    private final String name;
    private final Integer colorValue;

    class_124(String name, Integer colorValue) {
        this.name = name;
        this.colorValue = colorValue;
    }

    /** getColorValue: the RGB colour, or null for a style such as bold. */
    public Integer method_532() {
        return colorValue;
    }

    /** getName */
    public String method_537() {
        return name;
    }
}
