// Stand-in for Minecraft's LockableContainerBlockEntity (Yarn: LockableContainerBlockEntity): a block entity with a fixed row of slots.
package net.minecraft;

public class class_2624 extends class_2586 implements class_1263 {
    protected final class_1799[] slots;

    public class_2624(class_2338 pos, int size) {
        super(pos);
        slots = new class_1799[size];
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return slots.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }
}
