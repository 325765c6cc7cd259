// Stand-in for Minecraft's PassiveEntity (Yarn: PassiveEntity).
package net.minecraft;

public class class_1296 extends class_1308 {
    public class_1296(class_1299<? extends class_1296> type, class_1937 world) {
        super(type, world);
    }
}
