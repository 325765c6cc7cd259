// Stand-in for Minecraft's EntityAttributeInstance (Yarn: EntityAttributeInstance): an attribute's base value and the modifiers that add to it.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private final class_1320 attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public class_1324(class_1320 attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.defaultValue();
    }

    /** getBaseValue */
    public double method_6201() {
        return baseValue;
    }

    /** setBaseValue */
    public void method_6192(double value) {
        this.baseValue = value;
    }

    /** addTemporaryModifier */
    public void method_26835(class_1322 modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    /** removeModifier(id) */
    public boolean method_6200(class_2960 id) {
        return modifiers.remove(id) != null;
    }

    /** getValue: the base plus each modifier's value (the stand-in's modifiers all add), clamped to the attribute's bounds. */
    public double method_6194() {
        double value = baseValue;
        for (class_1322 modifier : modifiers.values()) {
            value += modifier.value();
        }
        return Math.max(attribute.min(), Math.min(attribute.max(), value));
    }
}
