// Stand-in for Minecraft's ServerWorld (Yarn: ServerWorld): a world of the stand-in server; adding an entity fires ENTITY_LOAD.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    /** The particles spawned so far, as "name xcount", for the dev host to print. */
    public final List<String> particles = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> registryKey, long seed) {
        super(server, registryKey, seed);
    }

    @Override
    public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** getPlayers(predicate) */
    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> players = new ArrayList<>();
        for (class_3222 player : method_8503().method_3760().method_14571()) {
            if (player.method_37908() == this && predicate.test(player)) {
                players.add(player);
            }
        }
        return players;
    }

    /** spawnParticles: the dev host draws nothing; it records the particle and count. */
    public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(particle + " x" + count);
        return count;
    }
}
