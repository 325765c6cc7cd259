// Stand-in for Minecraft's MobEntity (Yarn: MobEntity): target, drop chances, persistence and navigation.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps a mob's target, its per-slot equipment drop chances (0.085 unless set) and a navigation
 * that records goals; unlike the game, initialize returns its data unchanged and sets nothing up.
 */
public class class_1308 extends class_1309 {
    private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);
    private final class_1408 navigation = new class_1408();
    private class_1309 target;
    private boolean persistent;

    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** initialize: the stand-in mob needs no spawn data. */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 entityData) {
        return entityData;
    }

    /** setEquipmentDropChance */
    public void method_5946(class_1304 slot, float chance) {
        dropChances.put(slot, chance);
    }

    public float dropChance(class_1304 slot) {
        return dropChances.getOrDefault(slot, 0.085f);
    }

    /** onDeath: each equipped stack drops at its slot's drop chance. */
    @Override
    public void method_6078(class_1282 source) {
        if (method_37908() instanceof class_3218 world) {
            for (class_1304 slot : class_1304.values()) {
                class_1799 stack = method_6118(slot);
                if (!stack.method_7960() && world.field_9229.method_43057() < dropChance(slot)) {
                    method_5775(world, stack);
                    method_5673(slot, class_1799.field_8037);
                }
            }
        }
        super.method_6078(source);
    }

    /** getTarget */
    public class_1309 method_5968() {
        return target;
    }

    /** setTarget */
    public void method_5980(class_1309 target) {
        this.target = target;
    }

    /** setPersistent */
    public void method_5971() {
        persistent = true;
    }

    /** getNavigation */
    public class_1408 method_5942() {
        return navigation;
    }
}
