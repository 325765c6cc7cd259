// Stand-in for Minecraft's CreativeInventoryScreen (Yarn: CreativeInventoryScreen).
package net.minecraft;

public class class_481 extends class_465<Object> {
    public class_481(class_2561 title) {
        super(title);
    }
}
