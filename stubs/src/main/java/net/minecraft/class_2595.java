// Stand-in for Minecraft's ChestBlockEntity (Yarn: ChestBlockEntity): 27 slots and a loot table to roll on first open.
package net.minecraft;

public class class_2595 extends class_2586 {
    private final class_1799[] slots = new class_1799[27];
    private class_5321<class_52> lootTable;
    private long lootSeed;

    public class_2595(class_2338 pos) {
        super(pos);
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    /** size */
    public int method_5439() {
        return slots.length;
    }

    /** getStack */
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    /** setLootTable(key, seed) */
    public void method_54867(class_5321<class_52> key, long seed) {
        this.lootTable = key;
        this.lootSeed = seed;
    }

    /** setLootTable(key) */
    public void method_54873(class_5321<class_52> key) {
        this.lootTable = key;
    }

    /** getLootTable */
    public class_5321<class_52> method_54869() {
        return lootTable;
    }

    public long lootSeed() {
        return lootSeed;
    }
}
