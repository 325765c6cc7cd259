// The dev host's use actions: what the player holds, the ender chest, enchanting, experience levels, and using an item or a block.
package devhost;

import java.util.Map;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1730;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

final class UseVerbs {
    private UseVerbs() {
    }

    static void register() {
        DevHost.verb("hand", (h, w) -> {
            class_1661 inventory = h.player.method_31548();
            if (w.length < 3) {
                // hand off: the two hands swap (the F key).
                class_1799 main = inventory.method_7391();
                inventory.method_5447(inventory.field_7545, h.player.method_6079());
                h.player.method_6122(class_1268.field_5810, main);
            } else if (w[2].matches("[0-8]")) {
                // hand main <0-8>: a hotbar slot is selected (the number keys).
                inventory.field_7545 = Integer.parseInt(w[2]);
            } else {
                hand(h, w[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808, w[2]);
                return;
            }
            h.print("Main hand: " + DevHost.describe(h.player.method_6047()) + "; off hand: " + DevHost.describe(h.player.method_6079()));
        });
        DevHost.verb("ender", (h, w) -> ender(h, w[1]));
        DevHost.verb("enchant", (h, w) -> {
            class_1799 stack = h.player.method_31548().method_5438(Integer.parseInt(w[1]));
            if (stack.method_7960()) {
                h.print("Nothing in slot " + w[1] + ".");
                return;
            }
            stack.method_57379(class_9334.field_49633, new class_9304(Map.of(class_2960.method_60654("unbreaking"), 1)));
            h.print("Enchanted " + DevHost.describe(stack) + " with " + stack.method_58694(class_9334.field_49633).levels());
        });
        DevHost.verb("xp", (h, w) -> {
            if (w.length > 1) {
                h.player.field_7520 = Integer.parseInt(w[1]);
            }
            h.print("Level " + h.player.field_7520);
        });
        DevHost.verb("use", (h, w) -> {
            for (class_1268 hand : class_1268.values()) {
                if (useItem(h, hand) != class_1269.field_5811) {
                    return;
                }
            }
        });
        DevHost.verb("use-on", (h, w) -> {
            class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(w[1]));
            if (block == null) {
                h.print("Unknown block: " + w[1]);
                return;
            }
            class_2338 pos = h.player.method_24515().method_10069(1, 0, 0);
            if (!h.player.method_37908().method_8320(pos).method_27852(block)) {
                h.player.method_37908().method_8652(pos, block.method_9564(), 3);
            }
            // As in the game, a use the block leaves alone goes on to the item in the hand, then to the other hand.
            for (class_1268 hand : class_1268.values()) {
                if (useOnBlock(h, hand, new class_3965(pos)) != class_1269.field_5811 || useItem(h, hand) != class_1269.field_5811) {
                    return;
                }
            }
        });
    }

    /**
     * interactBlock: the use callback runs on the client first; unless it fails, the press reaches
     * the server, whose callback runs next (the stand-in's blocks have no use of their own). The
     * client's answer decides whether the game goes on.
     */
    private static class_1269 useOnBlock(DevHost h, class_1268 hand, class_3965 hit) {
        class_1269 client = UseBlockCallback.EVENT.invoker().interact(h.client.field_1724, h.client.field_1687, hand, hit);
        if (client != class_1269.field_5814) {
            UseBlockCallback.EVENT.invoker().interact(h.player, h.player.method_37908(), hand, hit);
        }
        return client;
    }

    /**
     * interactItem: the use callback runs on the client first; unless it fails, the press reaches
     * the server, whose callback runs next, and where that passes, the item's own use. A client
     * answer of PASS takes the item's own answer.
     */
    private static class_1269 useItem(DevHost h, class_1268 hand) {
        class_1269 client = UseItemCallback.EVENT.invoker().interact(h.client.field_1724, h.client.field_1687, hand);
        if (client == class_1269.field_5814) {
            return client;
        }
        class_1269 own = class_1269.field_5811;
        if (UseItemCallback.EVENT.invoker().interact(h.player, h.player.method_37908(), hand) == class_1269.field_5811) {
            own = h.player.method_5998(hand).method_7913(h.player.method_37908(), h.player, hand);
        }
        return client == class_1269.field_5811 ? own : client;
    }

    /** Moves the first stack of the item from the inventory into the first empty slot of the ender chest, as a shift-click in its screen does. */
    private static void ender(DevHost h, String id) {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(id));
        class_1661 inventory = h.player.method_31548();
        class_1730 ender = h.player.method_7274();
        for (int slot = 0; slot < 36; slot++) {
            if (!inventory.method_5438(slot).method_31574(item)) {
                continue;
            }
            for (int to = 0; to < ender.method_5439(); to++) {
                if (ender.method_5438(to).method_7960()) {
                    ender.method_5447(to, inventory.method_5438(slot));
                    inventory.method_5447(slot, class_1799.field_8037);
                    h.print("Ender chest slot " + to + ": " + DevHost.describe(ender.method_5438(to)));
                    return;
                }
            }
            h.print("The ender chest is full.");
            return;
        }
        h.print("No " + id + " in the inventory.");
    }

    /** Moves the first other stack of the item from the inventory into the hand, as a player does by clicking. */
    private static void hand(DevHost h, class_1268 hand, String id) {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(id));
        class_1661 inventory = h.player.method_31548();
        class_1799 held = hand == class_1268.field_5808 ? h.player.method_6047() : h.player.method_6079();
        for (int slot = 0; slot < 36 && !held.method_31574(item); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (slot != inventory.field_7545 && !stack.method_7960() && stack.method_31574(item)) {
                inventory.method_5447(slot, held);
                h.player.method_6122(hand, stack);
                held = stack;
            }
        }
        h.print(held.method_31574(item) ? (hand == class_1268.field_5808 ? "Main hand: " : "Off hand: ") + DevHost.describe(held) : "No " + id + " in the inventory.");
    }
}
