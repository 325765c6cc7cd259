// The dev host's actions for passive runes, abilities and harvest runes: jumping, placing blocks, baby animals and brewing stands.
package devhost;

import java.util.Locale;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2589;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

final class PassiveVerbs {
    /** The game's jump velocity. */
    private static final double JUMP_VELOCITY = 0.42;

    private PassiveVerbs() {
    }

    static void register() {
        // The game's own jump also applies jump boost and the block's jump factor, and adds a
        // forward push when sprinting; here only the upward speed is set to the base value, and
        // the current horizontal speed is kept.
        DevHost.verb("jump", (h, w) -> {
            h.player.method_24830(false);
            h.player.method_18800(h.player.method_18798().field_1352, JUMP_VELOCITY, h.player.method_18798().field_1350);
            h.print("Dev jumps from " + h.player.method_24515());
        });
        DevHost.verb("place", (h, w) -> {
            class_2338 pos = new class_2338(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
            class_2680 state = state(w[1]);
            h.player.method_37908().method_8652(pos, state, 3);
            h.print("Placed " + state + " at " + pos);
        });
        DevHost.verb("where", (h, w) -> h.print(String.format(Locale.ROOT, "Dev at %.2f %.2f %.2f, %s, %s%s", h.player.method_23317(), h.player.method_23318(),
                h.player.method_23321(), h.player.method_24828() ? "on the ground" : "in the air", CombatVerbs.state(h.player),
                h.player.method_45325(class_5134.field_23718) > 0.0 ? String.format(Locale.ROOT, ", knockback resistance %.2f", h.player.method_45325(class_5134.field_23718)) : "")));
        DevHost.verb("baby", (h, w) -> {
            class_1297 entity = class_7923.field_41177.method_63535(class_2960.method_60654(w[1])).method_5883(h.player.method_37908(), class_3730.field_16459);
            if (!(entity instanceof class_1296 baby)) {
                h.print("No baby of " + w[1]);
                return;
            }
            baby.method_5614(-24000);
            baby.method_5808(h.player.method_23317() + 2, h.player.method_23318(), h.player.method_23321(), 0.0f, 0.0f);
            h.player.method_37908().method_8649(baby);
            h.print("Spawned a baby " + w[1] + " #" + baby.method_5628() + ", breeding age " + baby.method_5618());
        });
        DevHost.verb("age", (h, w) -> {
            class_1296 baby = (class_1296) WorldVerbs.find(h, w[1]);
            h.print(w[1] + " #" + baby.method_5628() + " breeding age " + baby.method_5618() + (baby.method_6109() ? " (baby)" : " (grown)"));
        });
        DevHost.verb("brew", (h, w) -> brew(h, w));
    }

    /** A block id, with ":age" for a crop's age (wheat:7). */
    private static class_2680 state(String id) {
        String[] parts = id.split(":(?=\\d+$)");
        class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(parts[0]));
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + parts[0]);
        }
        return parts.length > 1 && block instanceof class_2302 crop ? crop.method_9828(Integer.parseInt(parts[1])) : block.method_9564();
    }

    /**
     * brew <ingredient> [count]: a brewing stand beside the player gets potions in its empty bottle
     * slots and the ingredient (count 0 takes it out); brew alone prints the stand: its brew time
     * and slots.
     */
    private static void brew(DevHost h, String[] w) {
        class_3218 world = h.player.method_51469();
        class_2338 pos = h.player.method_24515().method_10069(-1, 0, 0);
        if (!world.method_8320(pos).method_27852(class_2246.field_10333)) {
            world.method_8652(pos, class_2246.field_10333.method_9564(), 3);
        }
        class_2589 stand = (class_2589) world.method_8321(pos);
        if (w.length > 1) {
            for (int slot = 0; slot < 3; slot++) {
                if (stand.method_5438(slot).method_7960()) {
                    stand.method_5447(slot, new class_1799(class_1802.field_8574));
                }
            }
            stand.method_5447(3, new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(w[1])), w.length > 2 ? Integer.parseInt(w[2]) : 1));
        }
        StringBuilder line = new StringBuilder("Brewing stand at " + pos + ": brew time " + stand.brewTime());
        for (int slot = 0; slot < stand.method_5439(); slot++) {
            line.append(slot == 0 ? "; " : ", ").append(stand.method_5438(slot).method_7960() ? "empty" : DevHost.describe(stand.method_5438(slot)));
        }
        h.print(line.toString());
    }
}
