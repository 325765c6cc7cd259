// The dev host's client actions: keys, the open screen, the mouse, typing, ModMenu, the HUD, tooltips, glint, the creative tab and synced state.
package devhost;

import com.dordavik.runedelta.feature.RuneGlintState;
import com.dordavik.runedelta.mixin.ItemModelManagerGlintMixin;
import com.dordavik.runedelta.network.PlayerRuneStatePayload;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_10712;
import net.minecraft.class_11566;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

final class ClientVerbs {
    /** Keys named by more than their letter, as GLFW numbers them. */
    private static final Map<String, Integer> NAMED_KEYS = Map.of(
            "esc", GLFW.GLFW_KEY_ESCAPE, "enter", GLFW.GLFW_KEY_ENTER, "tab", GLFW.GLFW_KEY_TAB,
            "backspace", GLFW.GLFW_KEY_BACKSPACE, "left", GLFW.GLFW_KEY_LEFT, "right", GLFW.GLFW_KEY_RIGHT,
            "up", GLFW.GLFW_KEY_UP, "down", GLFW.GLFW_KEY_DOWN, "home", GLFW.GLFW_KEY_HOME, "end", GLFW.GLFW_KEY_END);

    private ClientVerbs() {
    }

    static void register() {
        DevHost.verb("key", (h, w) -> press(h, w[1]));
        DevHost.verb("press", (h, w) -> press(h, w[1]));
        DevHost.verb("esc", (h, w) -> press(h, "esc"));
        DevHost.verb("click", (h, w) -> onScreen(h, screen -> {
            double x = Double.parseDouble(w[1]);
            double y = Double.parseDouble(w[2]);
            h.client.field_1729.moveTo(x * scale(h.client), y * scale(h.client));
            screen.method_25402(new class_11909(x, y, w.length > 3 && w[3].equals("right") ? 1 : 0), false);
        }));
        DevHost.verb("type", (h, w) -> onScreen(h, screen -> String.join(" ", List.of(w).subList(1, w.length)).codePoints()
                .forEach(c -> screen.method_25400(new class_11905(c)))));
        DevHost.verb("screen", (h, w) -> screen(h));
        DevHost.verb("modmenu", (h, w) -> {
            class_437 before = h.client.field_1755;
            for (Object api : DevHost.modMenu) {
                h.client.method_1507(((ModMenuApi) api).getModConfigScreenFactory().create(h.client.field_1755));
            }
            screenChange(h, before);
        });
        DevHost.verb("hud", (h, w) -> {
            class_332 context = new class_332();
            for (HudElement element : HudElementRegistry.ELEMENTS.values()) {
                element.render(context, new class_9779() {
                });
            }
            context.drawn.forEach(line -> h.print("  " + line));
        });
        DevHost.verb("tooltip", (h, w) -> tooltip(h.player.method_31548().method_5438(Integer.parseInt(w[1]))).forEach(line -> h.print("  " + line.getString())));
        DevHost.verb("glint", (h, w) -> h.print("Glint tint " + glint(h, h.player.method_31548().method_5438(Integer.parseInt(w[1])))));
        DevHost.verb("group", (h, w) -> group(h, w[1]));
        DevHost.verb("sync", (h, w) -> {
            for (; h.syncShown < h.receivedPayloads.size(); h.syncShown++) {
                if (h.receivedPayloads.get(h.syncShown) instanceof PlayerRuneStatePayload state) {
                    h.print(state.data().toString());
                }
            }
        });
    }

    /** The creative tab as the creative screen shows it: its entry collector fills it, then its name, icon and entries. */
    private static void group(DevHost h, String id) {
        class_1761 group = class_7923.field_44687.method_63535(class_2960.method_60654(id));
        if (group == null) {
            h.print("Unknown item group: " + id);
            return;
        }
        group.method_47306(new class_1761.class_8128() {
        });
        h.print("Item group " + group.method_7737().getString() + ", icon " + DevHost.describe(group.method_7747()) + ":");
        group.method_47313().forEach(stack -> h.print("  " + DevHost.describe(stack)));
    }

    /** What the client registered at its start: key bindings, HUD parts in drawing order and payload receivers. */
    static String started() {
        return "Client started: key bindings " + KeyBindingHelper.REGISTERED.stream()
                .map(b -> keyName(b.code()) + " " + b.translationKey()).collect(Collectors.joining(", "))
                + "; HUD " + HudElementRegistry.ELEMENTS.keySet().stream().map(Object::toString).collect(Collectors.joining(", "))
                + "; receivers " + ClientPlayNetworking.RECEIVERS.keySet().stream().map(id -> id.id().toString()).collect(Collectors.joining(", "));
    }

    /** A key press as the game gives it: to the open screen if there is one, else to the key bindings read on the next client tick. */
    private static void press(DevHost h, String name) {
        int code = name.length() == 1 ? GLFW.GLFW_KEY_A + Character.toUpperCase(name.charAt(0)) - 'A' : NAMED_KEYS.getOrDefault(name.toLowerCase(), -1);
        if (code < 0 || (name.length() == 1 && !Character.isLetter(name.charAt(0)))) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        class_437 before = h.client.field_1755;
        if (before != null) {
            frame(h, before);
            before.method_25404(new class_11908(code));
        } else {
            class_304.press(code);
            h.client.tick();
        }
        screenChange(h, before);
    }

    private static String keyName(int code) {
        return code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z ? String.valueOf((char) code) : String.valueOf(code);
    }

    /** Runs a mouse or typing action on the open screen, after the frame the player acts on. */
    private static void onScreen(DevHost h, java.util.function.Consumer<class_437> action) {
        class_437 before = h.client.field_1755;
        if (before == null) {
            throw new IllegalStateException("no screen is open");
        }
        frame(h, before);
        action.accept(before);
        screenChange(h, before);
    }

    private static int scale(class_310 client) {
        return client.method_22683().method_4480() / client.method_22683().method_4486();
    }

    /** Draws one frame of the screen at the mouse's place, as the game does between inputs. */
    private static class_332 frame(DevHost h, class_437 screen) {
        class_332 context = new class_332();
        int scale = scale(h.client);
        screen.method_25394(context, (int) (h.client.field_1729.method_1603() / scale), (int) (h.client.field_1729.method_1604() / scale), 0.0f);
        return context;
    }

    /** Reports a screen opened or closed; a new screen draws its first frame at once, as the game draws it before the player reads it. */
    private static void screenChange(DevHost h, class_437 before) {
        class_437 now = h.client.field_1755;
        if (now != before) {
            h.print(now == null ? "Screen closed." : "Screen: " + now.title().getString());
            if (now != null) {
                frame(h, now);
            }
        }
    }

    /** The open screen as the player sees it: its drawn text and fills in order, then its widgets. */
    private static void screen(DevHost h) {
        class_437 screen = h.client.field_1755;
        if (screen == null) {
            h.print("No screen is open.");
            return;
        }
        h.print("Screen: " + screen.title().getString());
        frame(h, screen).drawn.forEach(line -> h.print("  " + line));
        for (class_339 widget : screen.widgets()) {
            h.print("  " + widget.describe());
        }
    }

    /** The tooltip the game shows: the name, the item's own lines, then the mods' callback lines. */
    static List<class_2561> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        if (stack.method_7960()) {
            return lines;
        }
        lines.add(stack.method_7964());
        stack.method_7909().method_67187(stack, class_1792.class_9635.field_51353, class_10712.field_56318, lines::add, class_1836.field_41070);
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, class_1792.class_9635.field_51353, class_1836.field_41070, lines);
        return lines;
    }

    /** The tint the glint is drawn with: the model manager's update runs with ItemModelManagerGlintMixin's handler at its head, as the applied mixin would. */
    private static RuneGlintState.Tint glint(DevHost h, class_1799 stack) {
        try {
            Method handler = ItemModelManagerGlintMixin.class.getDeclaredMethod("runedelta$setGlintStackForUpdate", class_10444.class, class_1799.class,
                    class_811.class, class_1937.class, class_11566.class, int.class, CallbackInfo.class);
            handler.setAccessible(true);
            handler.invoke(new ItemModelManagerGlintMixin(), new class_10444(), stack, null, h.client.field_1687, null, 0, new CallbackInfo("method_65596", false));
            new class_10442().method_65596(new class_10444(), stack, null, h.client.field_1687, null, 0);
            return RuneGlintState.tint();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            RuneGlintState.clear();
        }
    }
}
