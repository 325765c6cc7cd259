// Stand-in for Minecraft's EntityAttributeInstance (Yarn: EntityAttributeInstance): an attribute's base value.
package net.minecraft;

public class class_1324 {
    private double baseValue;

    public class_1324(double baseValue) {
        this.baseValue = baseValue;
    }

    /** getBaseValue */
    public double method_6201() {
        return baseValue;
    }

    /** setBaseValue */
    public void method_6192(double value) {
        this.baseValue = value;
    }
}
