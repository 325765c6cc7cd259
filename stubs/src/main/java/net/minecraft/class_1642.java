// Stand-in for Minecraft's ZombieEntity (Yarn: ZombieEntity): 2 points of armour, as the game gives zombies.
package net.minecraft;

public class class_1642 extends class_1588 {
    public class_1642(class_1299<? extends class_1642> type, class_1937 world) {
        super(type, world);
        method_5996(class_5134.field_23724).method_6192(2.0);
    }
}
