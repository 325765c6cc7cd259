/*
 * Tests an item stack against the weapon, tool, armor and shield categories a rune can target. For
 * each category, matches checks the item's class, specific class_1802 items or tag membership. The
 * categories overlap, so one stack can satisfy several targets.
 */
package com.dordavik.runedelta.rune;

import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

public enum RuneTarget {
    ANY("Any"),
    MELEE("Melee"),
    AXE("Axe"),
    RANGED("Ranged"),
    SPEAR("Spear"),
    MACE("Mace"),
    TRIDENT("Trident"),
    TOOL("Tool"),
    ARMOR("Armor"),
    SHIELD("Shield");

    private final String display;

    RuneTarget(String display) {
        this.display = display;
    }

    public String display() {
        return this.display;
    }

    /**
     * Returns false for a null stack, or when method_7960 is true, before any category is tested,
     * so ANY is true for every other stack.
     */
    public boolean matches(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        class_1792 item = stack.method_7909();
        // The switch expression must cover every constant, so adding a target will not compile
        // until it gets a case.
        return switch (this) {
            case ANY -> true;
            // MELEE also accepts class_1743 items and the field_49814 and field_8547 items, which
            // AXE, MACE and TRIDENT test on their own. RANGED likewise shares field_8547 with
            // TRIDENT and the field_63257 tag with SPEAR.
            case MELEE -> stack.method_31573(class_3489.field_42611)
                    || item instanceof class_1743
                    || item == class_1802.field_49814
                    || item == class_1802.field_8547;
            case AXE -> item instanceof class_1743;
            case RANGED -> item instanceof class_1753
                    || item instanceof class_1764
                    || stack.method_31573(class_3489.field_63257)
                    || item == class_1802.field_8547;
            case SPEAR -> stack.method_31573(class_3489.field_63257);
            case MACE -> item == class_1802.field_49814;
            case TRIDENT -> item == class_1802.field_8547;
            case TOOL -> stack.method_31573(class_3489.field_42614)
                    || stack.method_31573(class_3489.field_42612)
                    || stack.method_31573(class_3489.field_42615)
                    || stack.method_31573(class_3489.field_42613)
                    || item == class_1802.field_8868
                    || item == class_1802.field_8378;
            case ARMOR -> stack.method_31573(class_3489.field_48297)
                    || stack.method_31573(class_3489.field_48296)
                    || stack.method_31573(class_3489.field_48295)
                    || stack.method_31573(class_3489.field_48294);
            case SHIELD -> item == class_1802.field_8255;
        };
    }
}
