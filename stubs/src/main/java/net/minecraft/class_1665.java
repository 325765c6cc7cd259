// Stand-in for Minecraft's PersistentProjectileEntity (Yarn: PersistentProjectileEntity): an arrow and whether it is critical.
package net.minecraft;

public class class_1665 extends class_1297 {
    private boolean critical;

    public class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    /** setCritical */
    public void method_7439(boolean value) {
        this.critical = value;
    }

    /** isCritical */
    public boolean method_7443() {
        return critical;
    }
}
