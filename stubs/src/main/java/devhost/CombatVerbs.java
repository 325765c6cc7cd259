// The dev host's combat actions: the player's hits and shots, damage taken, shield, weather, movement, held item and armour.
package devhost;

import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;

final class CombatVerbs {
    /** Each weapon's attack damage as the game lists it; anything else hits as a fist (1). */
    private static final Map<String, Float> WEAPON_DAMAGE = Map.ofEntries(
            Map.entry("minecraft:golden_sword", 4.0f), Map.entry("minecraft:stone_sword", 5.0f),
            Map.entry("minecraft:iron_sword", 6.0f), Map.entry("minecraft:diamond_sword", 7.0f),
            Map.entry("minecraft:netherite_sword", 8.0f), Map.entry("minecraft:stone_axe", 9.0f),
            Map.entry("minecraft:iron_axe", 9.0f), Map.entry("minecraft:diamond_axe", 9.0f),
            Map.entry("minecraft:netherite_axe", 10.0f), Map.entry("minecraft:trident", 9.0f),
            Map.entry("minecraft:mace", 6.0f));
    /** A fully drawn arrow's damage; a critical one does half as much again. */
    private static final float ARROW_DAMAGE = 6.0f;

    private CombatVerbs() {
    }

    static void register() {
        DevHost.verb("attack", (h, w) -> attack(h, WorldVerbs.find(h, w[1]), w.length > 2 && w[2].equals("now")));
        DevHost.verb("shoot", (h, w) -> shoot(h, WorldVerbs.find(h, w[1])));
        DevHost.verb("hurt", (h, w) -> {
            class_1309 attacker = w.length > 2 ? WorldVerbs.find(h, w[2]) : null;
            h.player.method_64397(h.player.method_51469(), new class_1282(attacker, attacker), Float.parseFloat(w[1]));
            h.print("Dev: " + state(h.player));
        });
        DevHost.verb("block", (h, w) -> {
            if (w.length < 2 || w[1].equals("on")) {
                h.player.method_6019(h.player.method_6079().method_31574(class_1802.field_8255) ? class_1268.field_5810 : class_1268.field_5808);
            } else {
                h.player.method_6021();
            }
            h.print(h.player.method_6039() ? "Blocking with a shield" : "Not blocking");
        });
        DevHost.verb("weather", (h, w) -> {
            h.player.method_51469().setWeather(!w[1].equals("clear"), w[1].equals("thunder"));
            h.print("Weather " + w[1]);
        });
        DevHost.verb("sprint", (h, w) -> h.player.method_5728(w.length < 2 || w[1].equals("on")));
        DevHost.verb("fall", (h, w) -> {
            boolean falling = w.length < 2 || w[1].equals("on");
            h.player.method_24830(!falling);
            h.player.field_6017 = falling ? 1.0 : 0.0;
        });
        DevHost.verb("wear", (h, w) -> wear(h));
    }

    /**
     * The player hits the entity with the main hand: the weapon's damage, half as much again when
     * critical. The player first waits out the attack cooldown; with now it swings at once, and the
     * damage is cut by how little the swing has charged, as the game cuts it.
     */
    private static void attack(DevHost h, class_1309 target, boolean now) {
        class_3222 player = h.player;
        if (!now) {
            player.waitOutAttackCooldown();
        }
        float charge = player.method_7261(0.5f);
        player.method_7350();
        float damage = WEAPON_DAMAGE.getOrDefault(class_7923.field_41178.method_10221(player.method_6047().method_7909()).toString(), 1.0f)
                * (0.2f + charge * charge * 0.8f);
        boolean critical = charge > 0.9f && player.field_6017 > 0.0 && !player.method_24828() && !player.method_5765() && !player.method_5624()
                && !player.method_6059(class_1294.field_5919);
        if (critical) {
            damage *= 1.5f;
        }
        target.method_64397(player.method_51469(), new class_1282(player, player), damage);
        player.method_5728(false);
        h.print(String.format(Locale.ROOT, "Hit %s #%d for %.1f%s%s: %s", target.method_5477().getString(), target.method_5628(),
                damage, critical ? " (critical)" : "", charge < 1.0f ? String.format(Locale.ROOT, " (swing %.0f%% charged)", charge * 100.0f) : "", state(target)));
    }

    /** The player looses a fully drawn, critical arrow from the bow or crossbow in the main hand. */
    private static void shoot(DevHost h, class_1309 target) {
        class_3222 player = h.player;
        if (!(player.method_6047().method_7909() instanceof class_1753 || player.method_6047().method_7909() instanceof class_1764)) {
            h.print("No bow in hand");
            return;
        }
        class_1665 arrow = class_1299.field_6122.method_5883(player.method_51469(), class_3730.field_16467);
        arrow.method_5814(target.method_23317(), target.method_23318(), target.method_23321());
        arrow.method_7439(true);
        target.method_64397(player.method_51469(), new class_1282(arrow, player), ARROW_DAMAGE * 1.5f);
        h.print(String.format(Locale.ROOT, "Shot %s #%d from %.0f blocks: %s", target.method_5477().getString(), target.method_5628(),
                Math.sqrt(target.method_5858(player)), state(target)));
    }

    /** Puts on each armour piece and a shield from the inventory, as using them does. */
    private static void wear(DevHost h) {
        for (int i = 0; i < h.player.method_31548().method_5439(); i++) {
            class_1799 stack = h.player.method_31548().method_5438(i);
            class_1304 slot = stack.method_31574(class_1802.field_8255) ? class_1304.field_6171 : class_1792.armorSlot(stack);
            if (slot != null && h.player.method_6118(slot).method_7960()) {
                h.player.method_5673(slot, stack);
                h.player.method_31548().method_5447(i, class_1799.field_8037);
                h.print("Wearing " + DevHost.describe(stack) + " (" + slot.method_5923() + ")");
            }
        }
    }

    /** Health and status effects, or that the entity died. */
    static String state(class_1309 entity) {
        if (!entity.method_5805()) {
            return "dead";
        }
        return String.format(Locale.ROOT, "health %.1f/%.1f effects %s", entity.method_6032(), entity.method_6063(), entity.method_6026());
    }
}
