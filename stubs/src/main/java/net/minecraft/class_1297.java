// Stand-in for Minecraft's Entity (Yarn: Entity): uuid, type, position, velocity with a plain fall, tags, custom name, vehicle and removal.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    private class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private final Set<String> commandTags = new LinkedHashSet<>();
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean silent;
    private boolean removed;
    private boolean onGround = true;
    private boolean sneaking;
    private boolean sprinting;
    private int fireTicks;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    /** fallDistance */
    public double field_6017;
    /** velocityModified: the server changed the velocity, so the client is sent it. */
    public boolean field_6037;
    /** timeUntilRegen: the hurt time; the stand-in's damage takes no note of it. */
    public int field_6008;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    void setWorld(class_1937 world) {
        this.world = world;
    }

    /** getId */
    public int method_5628() {
        return id;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** setUuid */
    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUuidAsString */
    public String method_5845() {
        return uuid.toString();
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getEntityWorld */
    public class_1937 method_73183() {
        return world;
    }

    /** getRandom */
    public class_5819 method_59922() {
        return world.field_9229;
    }

    /** getCommandTags */
    public Set<String> method_5752() {
        return commandTags;
    }

    /** addCommandTag */
    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    /** getName: the custom name, else the type's name. */
    public class_2561 method_5477() {
        return customName != null ? customName : type.method_5897();
    }

    /** getCustomName */
    public class_2561 method_5797() {
        return customName;
    }

    /** setCustomName */
    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    /** setCustomNameVisible */
    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getEntityPos */
    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** requestTeleport */
    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    /** getBoundingBox: a 0.6 by 1.8 box at the feet. */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    /** squaredDistanceTo(x, y, z) */
    public double method_5649(double ox, double oy, double oz) {
        double dx = x - ox;
        double dy = y - oy;
        double dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** squaredDistanceTo(entity) */
    public double method_5858(class_1297 other) {
        return method_5649(other.x, other.y, other.z);
    }

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18800(double vx, double vy, double vz) {
        this.velocity = new class_243(vx, vy, vz);
    }

    /** getRotationVector: the unit vector the entity looks along (yaw 0 looks toward +z). */
    public class_243 method_5720() {
        double pitch = Math.toRadians(this.pitch);
        double yaw = Math.toRadians(-this.yaw);
        return new class_243(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * One tick of movement, the stand-in's physics: off the ground (or rising) the entity moves by
     * its velocity under gravity (0.08 a tick, 2% drag), counting the fall distance; it lands on
     * the first non-air block below and then takes fall damage, one point a block past three.
     */
    void move() {
        if (onGround && velocity.field_1351 <= 0.0) {
            return;
        }
        double nextY = y + velocity.field_1351;
        for (int ground = (int) Math.floor(y - 1.0E-6); velocity.field_1351 <= 0.0 && ground >= Math.floor(nextY); ground--) {
            if (world.method_8320(class_2338.method_49637(x, ground, z)).method_26215()) {
                continue;
            }
            field_6017 += y - (ground + 1);
            method_5814(x + velocity.field_1352, ground + 1, z + velocity.field_1350);
            onGround = true;
            velocity = class_243.field_1353;
            float damage = (float) Math.ceil(field_6017 - 3.0);
            field_6017 = 0.0;
            if (damage > 0.0f && this instanceof class_1309 living && world instanceof class_3218 serverWorld) {
                living.method_64397(serverWorld, new class_1282(null, null), damage);
            }
            return;
        }
        if (velocity.field_1351 < 0.0) {
            field_6017 -= velocity.field_1351;
        }
        onGround = false;
        method_5814(x + velocity.field_1352, nextY, z + velocity.field_1350);
        velocity = new class_243(velocity.field_1352 * 0.91, (velocity.field_1351 - 0.08) * 0.98, velocity.field_1350 * 0.91);
    }

    /** setInvisible */
    public void method_5648(boolean value) {
        this.invisible = value;
    }

    /** setInvulnerable */
    public void method_5684(boolean value) {
        this.invulnerable = value;
    }

    /** setNoGravity */
    public void method_5803(boolean value) {
        this.noGravity = value;
    }

    /** setSilent */
    public void method_5875(boolean value) {
        this.silent = value;
    }

    /** isOnGround */
    public boolean method_24828() {
        return onGround;
    }

    /** setOnGround */
    public void method_24830(boolean value) {
        this.onGround = value;
    }

    /** isSneaking */
    public boolean method_5715() {
        return sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean value) {
        this.sneaking = value;
    }

    /** isSprinting */
    public boolean method_5624() {
        return sprinting;
    }

    /** setSprinting */
    public void method_5728(boolean value) {
        this.sprinting = value;
    }

    /** isTouchingWaterOrRain: the stand-in has no water, so rain alone. */
    public boolean method_5721() {
        return method_37908().method_8419();
    }

    /** isOnFire */
    public boolean method_5809() {
        return fireTicks > 0;
    }

    /** setFireTicks */
    public void method_20803(int ticks) {
        this.fireTicks = ticks;
    }

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** discard */
    public void method_31472() {
        removed = true;
        method_5848();
        new ArrayList<>(passengers).forEach(class_1297::method_5848);
    }

    /** hasVehicle */
    public boolean method_5765() {
        return vehicle != null;
    }

    /** getVehicle */
    public class_1297 method_5854() {
        return vehicle;
    }

    /** getFirstPassenger */
    public class_1297 method_31483() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    /** startRiding */
    public boolean method_5804(class_1297 mount) {
        method_5848();
        vehicle = mount;
        mount.passengers.add(this);
        method_5814(mount.x, mount.y, mount.z);
        return true;
    }

    /** stopRiding */
    public void method_5848() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /** playSound: the dev host plays no sound. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    /** dropStack: an item entity at this entity's feet. */
    public class_1542 method_5775(class_3218 world, class_1799 stack) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(world, x, y, z, stack);
        world.method_8649(item);
        return item;
    }

    @Override
    public String toString() {
        return method_5864().id() + "#" + id;
    }
}
