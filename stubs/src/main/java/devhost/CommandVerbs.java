// The dev host's actions for commands, drops and rewards: completion, levels, creative, hands, armour, dropping, mining, fishing, chests, trades.
package devhost;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1536;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1914;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_47;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9306;

final class CommandVerbs {
    private CommandVerbs() {
    }

    static void register() {
        DevHost.verb("complete", (h, w) -> complete(h, String.join(" ", List.of(w).subList(1, w.length))));
        DevHost.verb("creative", (h, w) -> h.player.method_31549().field_7477 = w.length < 2 || w[1].equals("on"));
        DevHost.verb("drop", (h, w) -> drop(h));
        DevHost.verb("break", (h, w) -> breakBlock(h, w[1], w.length > 4
                ? new class_2338(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])) : h.player.method_24515().method_10069(1, 0, 0)));
        DevHost.verb("fish", (h, w) -> fish(h));
        DevHost.verb("chest", (h, w) -> chest(h, w[1]));
        DevHost.verb("trade", (h, w) -> trade(h));
    }

    /** complete <partial command>: the suggestions the chat box offers; quote it to keep a trailing space. */
    private static void complete(DevHost h, String partial) {
        String input = partial.replaceFirst("^\"(.*)\"$", "$1").replaceFirst("^/", "");
        CommandDispatcher<class_2168> dispatcher = h.server.method_3734().method_9235();
        List<String> texts = new ArrayList<>();
        for (Suggestion suggestion : dispatcher.getCompletionSuggestions(dispatcher.parse(input, h.player.method_64396())).join().getList()) {
            texts.add(suggestion.getText());
        }
        h.print(texts.isEmpty() ? "No suggestions." : "Suggestions: " + String.join(" ", texts));
    }

    /** drop: the main-hand stack is thrown into the world (the Q key) and lands as an item entity. */
    private static void drop(DevHost h) {
        class_1661 inventory = h.player.method_31548();
        class_1799 stack = inventory.method_7391();
        inventory.method_5447(inventory.field_7545, class_1799.field_8037);
        int particles = h.player.method_51469().particles.size();
        class_1542 item = h.player.method_7328(stack, false);
        if (item == null) {
            h.print("Nothing to drop.");
            return;
        }
        h.print("Dropped item #" + item.method_5628() + ": " + DevHost.describe(item.method_6983()));
        printParticles(h, particles);
    }

    /**
     * break <block> [x y z]: that block stands beside the player (or at x y z, where a block of that
     * kind is kept as it is), and the player breaks it as the game's tryBreakBlock does: the block
     * is removed, AFTER fires, then its loot drops with the main-hand tool in the context. Prints
     * what stands there afterwards, if anything, the new item drops, experience gained and particles.
     */
    private static void breakBlock(DevHost h, String id, class_2338 pos) {
        class_2248 air = class_2246.field_10124; // also loads the blocks into their registry
        class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(id));
        if (block == null) {
            h.print("Unknown block: " + id);
            return;
        }
        class_3218 world = h.player.method_51469();
        if (!world.method_8320(pos).method_27852(block)) {
            world.method_8652(pos, block.method_9564(), 3);
        }
        class_2680 state = world.method_8320(pos);
        int particles = world.particles.size();
        int experience = h.player.field_7495;
        class_2586 blockEntity = world.method_8321(pos);
        List<class_1297> before = world.entities();
        class_1799 tool = h.player.method_6047().method_7972();
        world.method_8652(pos, air.method_9564(), 3);
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, h.player, pos, state, blockEntity);
        class_2248.method_9511(state, world, pos, blockEntity, h.player, tool);
        h.print("Broke " + state + " at " + pos + (world.method_8320(pos).method_26215() ? "" : "; now " + world.method_8320(pos)));
        for (class_1297 entity : world.entities()) {
            if (entity instanceof class_1542 drop && !before.contains(drop)) {
                h.print("Dropped " + DevHost.describe(drop.method_6983()) + " at " + drop.method_24515());
            }
        }
        if (h.player.field_7495 > experience) {
            h.print("Experience +" + (h.player.field_7495 - experience));
        }
        printParticles(h, particles);
    }

    /** fish: a catch with the main-hand rod rolls the fishing loot table, with the player's bobber in its context; the catch goes to the inventory. */
    private static void fish(DevHost h) {
        class_1799 rod = h.player.method_6047();
        if (!rod.method_31574(class_1802.field_8378)) {
            h.print("Hold a fishing rod to fish.");
            return;
        }
        class_47 context = new class_47(h.player.method_51469().field_9229).with(class_181.field_1229, rod)
                .with(class_181.field_1226, new class_1536(h.player, h.player.method_51469()));
        List<class_1799> catches = class_52.roll(lootTable("minecraft:gameplay/fishing"), context, new ArrayList<>());
        for (class_1799 stack : catches) {
            h.print("Caught " + DevHost.describe(stack));
            if (!h.player.method_31548().method_7394(stack)) {
                h.player.method_7328(stack, false);
            }
        }
        if (catches.isEmpty()) {
            h.print("Caught nothing.");
        }
    }

    /** chest <loot table id>: a chest with that loot table stands beside the player, who opens it: the table fills it. */
    private static void chest(DevHost h, String table) {
        class_3218 world = h.player.method_51469();
        class_2338 pos = h.player.method_24515().method_10069(0, 0, 1);
        world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
        class_2595 chest = (class_2595) world.method_8321(pos);
        chest.method_54867(lootTable(table), world.field_9229.method_43055());
        chest.method_54873(h.player);
        h.print("Opened a chest with loot table " + table + " at " + pos + ":");
        boolean empty = true;
        for (int slot = 0; slot < chest.method_5439(); slot++) {
            if (!chest.method_5438(slot).method_7960()) {
                h.print("  slot " + slot + ": " + DevHost.describe(chest.method_5438(slot)));
                empty = false;
            }
        }
        if (empty) {
            h.print("  (empty)");
        }
    }

    /** trade: a librarian's offers at levels 1 to 5, one from each factory registered for that level. */
    private static void trade(DevHost h) {
        class_3218 world = h.player.method_51469();
        for (int level = 1; level <= 5; level++) {
            List<class_3853.class_1652> factories = TradeOfferHelper.factories(class_3852.field_17060, level);
            for (class_3853.class_1652 factory : factories) {
                // The host has no villager standing in the world, so the factory is handed none.
                class_1914 offer = factory.method_7246(world, null, world.field_9229);
                h.print("Level " + level + ": " + (offer == null ? "no offer" : traded(offer.firstBuy())
                        + offer.secondBuy().map(second -> " + " + traded(second)).orElse("") + " -> " + DevHost.describe(offer.sell())));
            }
            if (factories.isEmpty()) {
                h.print("Level " + level + ": no offer");
            }
        }
    }

    private static class_5321<class_52> lootTable(String id) {
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(id));
    }

    private static void printParticles(DevHost h, int from) {
        List<String> particles = h.player.method_51469().particles;
        if (particles.size() > from) {
            h.print("Particles: " + String.join(", ", particles.subList(from, particles.size())));
        }
    }

    private static String traded(class_9306 item) {
        return item.count() + " " + class_7923.field_41178.method_10221(item.item().method_8389());
    }
}
