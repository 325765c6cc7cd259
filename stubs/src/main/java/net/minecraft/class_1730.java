// Stand-in for Minecraft's EnderChestInventory (Yarn: EnderChestInventory): 27 slots.
package net.minecraft;

public class class_1730 extends class_1277 {
    public class_1730() {
        super(27);
    }
}
