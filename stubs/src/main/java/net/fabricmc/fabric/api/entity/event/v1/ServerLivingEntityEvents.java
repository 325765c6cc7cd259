// Stand-in for Fabric API's ServerLivingEntityEvents: allow events stop at the first false answer.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(l -> (entity, source, amount) -> l.stream().allMatch(e -> e.allowDamage(entity, source, amount)));
    public static final Event<AfterDamage> AFTER_DAMAGE = Event.create(l -> (entity, source, base, taken, blocked) -> l.forEach(e -> e.afterDamage(entity, source, base, taken, blocked)));
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(l -> (entity, source, amount) -> l.stream().allMatch(e -> e.allowDeath(entity, source, amount)));
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(l -> (entity, source) -> l.forEach(e -> e.afterDeath(entity, source)));

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }

    public interface AfterDamage {
        void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    public interface AllowDeath {
        boolean allowDeath(class_1309 entity, class_1282 damageSource, float damageAmount);
    }

    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 damageSource);
    }
}
