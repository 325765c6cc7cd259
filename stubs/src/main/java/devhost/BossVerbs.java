// The dev host's boss and den actions: chunks load around the player at join and after `tp`, and `chests` shows den chests.
package devhost;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

final class BossVerbs {
    /** Chunks this far from the player's chunk load, as a small view distance does. */
    private static final int VIEW_DISTANCE = 2;
    private static final Map<class_1937, Set<Long>> LOADED = new WeakHashMap<>();

    private BossVerbs() {
    }

    static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> loadChunksAround(handler.field_14140));
        DevHost.verb("tp", (h, w) -> {
            h.player.method_5814(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            h.print("Teleported Dev to " + h.player.method_24515());
            loadChunksAround(h.player);
        });
        DevHost.verb("chests", (h, w) -> chests(h));
    }

    /** Fires CHUNK_LOAD once for each chunk around the player that its world has not loaded yet. */
    private static void loadChunksAround(class_3222 player) {
        class_3218 world = player.method_51469();
        Set<Long> loaded = LOADED.computeIfAbsent(world, w -> new HashSet<>());
        int chunkX = player.method_24515().method_10263() >> 4;
        int chunkZ = player.method_24515().method_10260() >> 4;
        for (int x = chunkX - VIEW_DISTANCE; x <= chunkX + VIEW_DISTANCE; x++) {
            for (int z = chunkZ - VIEW_DISTANCE; z <= chunkZ + VIEW_DISTANCE; z++) {
                if (loaded.add(((long) x << 32) ^ (z & 0xFFFF_FFFFL))) {
                    ServerChunkEvents.CHUNK_LOAD.invoker().onChunkLoad(world, new class_2818(new class_1923(x, z)));
                }
            }
        }
    }

    /** Each chest within 16 blocks of the player: its loot table still to roll and its stacks. */
    private static void chests(DevHost h) {
        class_2338 at = h.player.method_24515();
        for (int x = -16; x <= 16; x++) {
            for (int y = -16; y <= 16; y++) {
                for (int z = -16; z <= 16; z++) {
                    class_2586 entity = h.player.method_37908().method_8321(at.method_10069(x, y, z));
                    if (entity instanceof class_2595 chest) {
                        h.print("chest at " + chest.method_11016() + (chest.method_54869() == null ? "" : " loot table " + chest.method_54869().method_29177()));
                        for (int slot = 0; slot < chest.method_5439(); slot++) {
                            class_1799 stack = chest.method_5438(slot);
                            if (!stack.method_7960()) {
                                h.print("  slot " + slot + ": " + DevHost.describe(stack));
                            }
                        }
                    }
                }
            }
        }
    }
}
