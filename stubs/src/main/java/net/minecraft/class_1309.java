// Stand-in for Minecraft's LivingEntity (Yarn: LivingEntity): health, equipment, status effects and attribute base values.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private float health;
    private class_1799 activeItem = class_1799.field_8037;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        for (class_6880<class_1320> attribute : new class_6880[]{class_5134.field_23716, class_5134.field_23719, class_5134.field_23721,
                class_5134.field_23724, class_5134.field_23718, class_5134.field_23723}) {
            attributes.put(attribute, new class_1324(attribute.comp_349()));
        }
        health = method_6063();
    }

    /** getHealth */
    public float method_6032() {
        return health;
    }

    /** setHealth: clamped to 0..max health. */
    public void method_6033(float value) {
        health = Math.max(0.0f, Math.min(method_6063(), value));
    }

    /** getMaxHealth */
    public float method_6063() {
        return (float) method_45326(class_5134.field_23716);
    }

    /** heal: only while alive, as the game does. */
    public void method_6025(float amount) {
        if (method_6032() > 0.0f) {
            method_6033(method_6032() + amount);
        }
    }

    /**
     * damage: ALLOW_DAMAGE may cancel it; a raised shield blocks a hit that has a cause, else the
     * health drops. At zero health ALLOW_DEATH decides whether the entity dies; AFTER_DAMAGE fires
     * only for an entity still alive after the hit, never for a killing blow.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || method_6032() <= 0.0f
                || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        float before = method_6032();
        boolean blocked = method_6039() && source.method_5526() != null;
        if (!blocked) {
            method_6033(before - amount);
        }
        if (method_6032() <= 0.0f && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            method_6078(source);
        } else if (method_6032() > 0.0f) {
            ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, before - method_6032(), blocked);
        }
        return true;
    }

    /** onDeath: AFTER_DEATH, then the body is gone. */
    public void method_6078(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        method_31472();
    }

    /** getEquippedStack */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /** equipStack */
    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** getMainHandStack */
    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    /** getOffHandStack */
    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    /** getStackInHand */
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    /** setStackInHand */
    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    /** addStatusEffect: keeps the stronger, then the longer, effect. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (old.method_5578() > effect.method_5578()
                || old.method_5578() == effect.method_5578() && old.method_5584() >= effect.method_5584())) {
            return false;
        }
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** removeStatusEffect */
    public boolean method_6016(class_6880<class_1291> type) {
        return effects.remove(type) != null;
    }

    /** setCurrentHand: starts using the item in that hand. */
    public void method_6019(class_1268 hand) {
        activeItem = method_5998(hand);
    }

    /** clearActiveItem */
    public void method_6021() {
        activeItem = class_1799.field_8037;
    }

    /** getActiveItem */
    public class_1799 method_6030() {
        return activeItem;
    }

    /** isBlocking: using a shield. */
    public boolean method_6039() {
        return activeItem.method_31574(class_1802.field_8255);
    }

    /** hasStatusEffect */
    public boolean method_6059(class_6880<class_1291> type) {
        return effects.containsKey(type);
    }

    /** getStatusEffect */
    public class_1293 method_6112(class_6880<class_1291> type) {
        return effects.get(type);
    }

    /** getStatusEffects */
    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    /** getAttributeInstance: null when the entity has no such attribute. */
    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue: with its modifiers */
    public double method_45325(class_6880<class_1320> attribute) {
        class_1324 instance = attributes.get(attribute);
        return instance == null ? 0.0 : instance.method_6194();
    }

    /** getAttributeBaseValue */
    public double method_45326(class_6880<class_1320> attribute) {
        class_1324 instance = attributes.get(attribute);
        return instance == null ? 0.0 : instance.method_6201();
    }
}
