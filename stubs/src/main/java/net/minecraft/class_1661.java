// Stand-in for Minecraft's PlayerInventory (Yarn: PlayerInventory): 36 main slots, then feet, legs, chest, head and off hand as the game numbers them.
package net.minecraft;

import java.util.Arrays;

public class class_1661 implements class_1263 {
    private static final class_1304[] EQUIPMENT_SLOTS = {class_1304.field_6166, class_1304.field_6172, class_1304.field_6174, class_1304.field_6169, class_1304.field_6171};

    private final class_1657 player;
    private final class_1799[] main = new class_1799[36];
    /** selectedSlot */
    public int field_7545;

    public class_1661(class_1657 player) {
        this.player = player;
        Arrays.fill(main, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return main.length + EQUIPMENT_SLOTS.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot < main.length ? main[slot] : player.method_6118(EQUIPMENT_SLOTS[slot - main.length]);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < main.length) {
            main[slot] = stack;
        } else {
            player.method_5673(EQUIPMENT_SLOTS[slot - main.length], stack);
        }
    }

    /** getSelectedStack */
    public class_1799 method_7391() {
        return main[field_7545];
    }

    /** insertStack: fills matching stacks, then empty main slots up to the stack size; what goes in leaves the given stack. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // The game first tops up a matching stack in the selected slot and then in the off hand
        // before it scans the main slots; this stub scans the main slots from zero.
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            class_1799 slot = main[i];
            if (!slot.method_7960() && class_1799.method_31577(slot, stack) && slot.method_7947() < slot.method_7914()) {
                int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7933(moved);
                stack.method_7934(moved);
            }
        }
        for (int i = 0; i < main.length && !stack.method_7960(); i++) {
            if (main[i].method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7914());
                main[i] = stack.method_7972();
                main[i].method_7939(moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7960();
    }
}
