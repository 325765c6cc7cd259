// Stand-in for Minecraft's EquipmentSlot (Yarn: EquipmentSlot).
package net.minecraft;

/**
 * The hand and armour slots, named.
 */
public enum class_1304 {
    field_6173("mainhand"),
    field_6171("offhand"),
    field_6166("feet"),
    field_6172("legs"),
    field_6174("chest"),
    field_6169("head");

    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    /** getName */
    public String method_5923() {
        return name;
    }
}
