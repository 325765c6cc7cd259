// Stand-in for Minecraft's ChestBlockEntity (Yarn: ChestBlockEntity): 27 slots and a loot table to roll into them.
package net.minecraft;

public class class_2595 extends class_2624 {
    private class_5321<class_52> lootTable;
    private long lootSeed;

    public class_2595(class_2338 pos) {
        super(pos, 27);
    }

    /** setLootTable(key, seed) */
    public void method_54867(class_5321<class_52> key, long seed) {
        this.lootTable = key;
        this.lootSeed = seed;
    }

    /**
     * generateLoot: rolls the loot table into empty slots once, seeded by the loot seed, and forgets
     * it; the player who opens the chest is the roll's THIS_ENTITY.
     */
    public void method_54873(class_1657 player) {
        if (lootTable == null) {
            return;
        }
        java.util.List<class_1799> drops = new java.util.ArrayList<>();
        class_47 context = new class_47(class_5819.method_43049(lootSeed));
        if (player != null) {
            context.with(class_181.field_1226, player);
        }
        class_52.roll(lootTable, context, drops);
        lootTable = null;
        for (class_1799 drop : drops) {
            for (int slot = 0; slot < slots.length; slot++) {
                if (slots[slot].method_7960()) {
                    slots[slot] = drop;
                    break;
                }
            }
        }
    }

    /** getLootTable */
    public class_5321<class_52> method_54869() {
        return lootTable;
    }
}
