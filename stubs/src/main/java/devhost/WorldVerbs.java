// The dev host's world actions: entities, the player's death, time, difficulty, dimension and sneaking.
package devhost;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.class_1267;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1937;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

final class WorldVerbs {
    private WorldVerbs() {
    }

    static void register() {
        DevHost.verb("spawn", (h, w) -> spawn(h, w));
        DevHost.verb("entities", (h, w) -> entities(h));
        DevHost.verb("kill", (h, w) -> {
            class_1309 target = find(h, w[1]);
            target.method_64397(h.player.method_51469(), new class_1282(h.player, h.player), Float.MAX_VALUE);
            h.print("Killed " + target.method_5477().getString() + " #" + target.method_5628());
        });
        DevHost.verb("die", (h, w) -> h.player.method_64397(h.player.method_51469(), new class_1282(null, null), Float.MAX_VALUE));
        DevHost.verb("time", (h, w) -> {
            if (w.length > 1) {
                h.server.method_3738().forEach(world -> world.setTimeOfDay(Long.parseLong(w[1])));
            }
            long time = h.player.method_37908().method_8532();
            h.print("Time of day " + time + " (day " + time / 24000L + ", " + time % 24000L + ")");
        });
        DevHost.verb("difficulty", (h, w) -> {
            for (class_1267 difficulty : class_1267.values()) {
                if (difficulty.method_5460().equals(w[1])) {
                    h.server.setDifficulty(difficulty);
                }
            }
            h.print("Difficulty " + h.server.difficulty().method_5460());
        });
        DevHost.verb("dim", (h, w) -> {
            class_3218 world = h.server.method_3847(switch (w[1]) {
                case "nether" -> class_1937.field_25180;
                case "end" -> class_1937.field_25181;
                default -> class_1937.field_25179;
            });
            h.player.moveTo(world);
            h.print("In " + world);
        });
        DevHost.verb("sneak", (h, w) -> h.player.method_5660(w.length < 2 || w[1].equals("on")));
    }

    /** spawn <entity type> [x y z]: the entity loads into the player's world as a natural spawn. */
    private static void spawn(DevHost h, String[] w) {
        class_1299<?> type = class_7923.field_41177.method_63535(class_2960.method_60654(w[1]));
        class_3218 world = h.player.method_51469();
        class_1297 entity = type == null ? null : type.method_5883(world, class_3730.field_16459);
        if (entity == null) {
            h.print("Cannot spawn " + w[1]);
            return;
        }
        double x = w.length > 4 ? Double.parseDouble(w[2]) : h.player.method_23317() + 3;
        double z = w.length > 4 ? Double.parseDouble(w[4]) : h.player.method_23321();
        double y = w.length > 4 ? Double.parseDouble(w[3]) : world.method_8624(class_2902.class_2903.field_13202, (int) Math.floor(x), (int) Math.floor(z));
        entity.method_5808(x, y, z, 0.0f, 0.0f);
        world.method_8649(entity);
        h.print("Spawned " + type + " #" + entity.method_5628() + " at " + entity.method_24515());
    }

    /** The entity with that #id, else the nearest living entity of that type. */
    static class_1309 find(DevHost h, String which) {
        return h.player.method_37908().entities().stream()
                .filter(e -> e instanceof class_1309 && e != h.player && e.method_5805())
                .filter(e -> which.startsWith("#") ? ("#" + e.method_5628()).equals(which) : e.method_5864() == class_7923.field_41177.method_63535(class_2960.method_60654(which)))
                .min(Comparator.comparingDouble(e -> e.method_5858(h.player)))
                .map(e -> (class_1309) e)
                .orElseThrow(() -> new IllegalArgumentException("no entity " + which));
    }

    private static void entities(DevHost h) {
        for (class_1297 entity : h.player.method_37908().entities()) {
            if (entity == h.player) {
                continue;
            }
            StringBuilder line = new StringBuilder("#" + entity.method_5628() + " " + entity.method_5864());
            if (entity.method_5797() != null) {
                line.append(" \"").append(entity.method_5797().getString()).append('"');
            }
            line.append(" tags ").append(entity.method_5752());
            if (entity instanceof class_1309 living) {
                line.append(String.format(Locale.ROOT, " health %.1f/%.1f", living.method_6032(), living.method_6063()));
                line.append(living.method_45325(class_5134.field_23724) > 0.0 ? String.format(Locale.ROOT, " armor %.1f", living.method_45325(class_5134.field_23724)) : "");
            }
            if (entity instanceof class_3222 other && !other.method_7357().ticksLeft().isEmpty()) {
                line.append(" cooldowns ").append(other.method_7357().ticksLeft());
            }
            if (entity instanceof class_1308 mob) {
                line.append(String.format(Locale.ROOT, " attack %.2f", mob.method_45326(class_5134.field_23721)));
                line.append(mob.method_5968() == null ? "" : " target " + mob.method_5968().method_5477().getString());
                line.append(mob.method_5765() ? " riding #" + mob.method_5854().method_5628() : "");
                line.append(mob.method_5942().goal() == null ? "" : " moving to " + mob.method_5942().goal());
            }
            if (entity instanceof class_1309 living && !living.method_6026().isEmpty()) {
                line.append(" effects ").append(living.method_6026());
            }
            line.append(" at ").append(entity.method_24515());
            if (entity instanceof class_1542 item) {
                line.append(": ").append(DevHost.describe(item.method_6983()));
            }
            h.print(line.toString());
            if (entity instanceof class_1309 living) {
                for (class_1304 slot : class_1304.values()) {
                    if (!living.method_6118(slot).method_7960()) {
                        String chance = living instanceof class_1308 mob ? String.format(Locale.ROOT, " (drop %.2f)", mob.dropChance(slot)) : "";
                        h.print("  " + slot.method_5923() + ": " + DevHost.describe(living.method_6118(slot)) + chance);
                    }
                }
            }
        }
    }
}
