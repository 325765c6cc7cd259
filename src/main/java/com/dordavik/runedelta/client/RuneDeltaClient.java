/*
 * Client entry point that registers seven key bindings in one category, a tick handler that polls
 * them, the HUD overlay, a receiver for the rune state payload and a tooltip callback that lists
 * applied runes. Five keys open a screen through the same pattern: skip if that screen is already
 * current, bootstrap the registry, construct it, and report any failure to the log and chat. The
 * codex-entry key instead looks up a rune book id from the slot under the cursor, the focused slot
 * or the player's hands, using reflection, and opens the codex at that entry. Received payloads
 * are passed to PlayerRuneState.applyClientSync through the client's execute queue.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneDiscoveryFeature;
import com.dordavik.runedelta.network.PlayerRuneStatePayload;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_481;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class RuneDeltaClient implements ClientModInitializer {
	/**
	 * Static so onClientTick can read them; they are assigned in onInitializeClient before the
	 * tick handler is registered.
	 */
	private static class_304 toggleHud;
    private static class_304 openCodex;
	private static class_304 openBuilds;
	private static class_304 openMetrics;
	private static class_304 openMastery;
	private static class_304 openFamilyMastery;
	private static class_304 openCodexEntry;

    /**
     * One shared category for all seven bindings, built from the pair runedelta and main.
     */
    private static final class_304.class_11900 RUNEDELTA_CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("runedelta", "main"));

    @Override
    public void onInitializeClient() {
    	// Bootstrapped before any callback below is registered, so the tooltip's RuneRegistry.byId
    	// lookups have definitions to find.
    	RuneRegistry.bootstrap();

        toggleHud = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.runedelta.toggle_hud",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                RUNEDELTA_CATEGORY
        ));

        openCodex = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.runedelta.open_codex",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                RUNEDELTA_CATEGORY
        ));

		openBuilds = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.runedelta.open_builds",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_B,
				RUNEDELTA_CATEGORY
		));

		openMetrics = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.runedelta.open_metrics",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_M,
				RUNEDELTA_CATEGORY
		));

		openMastery = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.runedelta.open_mastery",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_Y,
				RUNEDELTA_CATEGORY
		));

		openFamilyMastery = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.runedelta.open_family_mastery",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_O,
				RUNEDELTA_CATEGORY
		));

		openCodexEntry = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.runedelta.open_codex_entry",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_I,
				RUNEDELTA_CATEGORY
		));

        // Registered only after every binding field is set, so onClientTick never polls a null
        // field.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        RuneHudOverlay.register();
        // The payload's data is not applied inside the receiver lambda but queued with execute, so
        // applyClientSync runs as a task of the client.
        ClientPlayNetworking.registerGlobalReceiver(PlayerRuneStatePayload.ID, (payload, context) ->
                context.client().execute(() -> PlayerRuneState.applyClientSync(payload.data()))
        );

        // Adds nothing when the stack has no applied runes; otherwise adds a header and then one
        // line per rune in the order of the map from readAppliedRunes.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            class_310 mc = class_310.method_1551();
            LinkedHashMap<String, Integer> map = RuneData.readAppliedRunes(stack);
            if (map.isEmpty()) {
                return;
            }

            lines.add(class_2561.method_43470("Runes").method_27692(class_124.field_1064));

            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // An id missing from the registry yields a generic line with no name or tier.
                RuneDefinition rune = RuneRegistry.byId(entry.getKey()).orElse(null);
                if (rune == null) {
                    lines.add(class_2561.method_43470("- Unknown Rune").method_27692(class_124.field_1080));
                    continue;
                }

                class_124 color = rune.rarity().color();
                String name = rune.name();
                // Names are revealed outright when the player's method_31549().field_7477 is true
                // or the current screen is a class_481.
                boolean creative = mc.field_1724 != null && mc.field_1724.method_31549().field_7477;
                boolean creativeMenu = mc != null && mc.field_1755 instanceof class_481;
                boolean revealAll = creative || creativeMenu;
                // Clamp to at least 1 for display so we never show zero-level tiers.
                int tier = Math.max(1, entry.getValue());

                // A full line is shown with no player, when revealAll holds, or when the rune is
                // fully discovered; for example name Ember with stored tier 2 gives "- Ember T2"
                // in the rarity color.
                if (mc.field_1724 == null || revealAll || RuneDiscoveryFeature.isFullyDiscovered(mc.field_1724.method_5667(), rune.id())) {
                    lines.add(class_2561.method_43470("- " + name + " T" + tier).method_27692(color));
                } else {
                    // Otherwise the name is replaced by the progress text from
                    // RuneDiscoveryFeature, built from the player's UUID and the rune id.
                    class_2561 display = RuneDiscoveryFeature.obfuscatedProgressText(
                            name,
                            mc.field_1724.method_5667(),
                            rune.id(),
                            color,
                            class_124.field_1080
                    );

                    // Assembled as the dash in rarity color, the progress text, the tier and the
                    // bracketed progressLabel, each part styled separately.
                    class_2561 line = class_2561.method_43470("- ")
                            .method_27692(color)
                            .method_10852(display)
                            .method_10852(class_2561.method_43470(" T" + tier).method_27692(class_124.field_1080))
                        .method_10852(class_2561.method_43470(" [" + RuneDiscoveryFeature.progressLabel(mc.field_1724.method_5667(), rune.id()) + "]")
                            .method_27692(class_124.field_1063));
                    lines.add(line);
                }
            }
        });
    }

    /**
     * Every binding is polled in a while loop until method_1436 returns false, so each press it
     * reports in this tick is handled.
     */
    private void onClientTick(class_310 client) {
		while (toggleHud.method_1436()) {
            // Toggled once per reported press, so two presses in one tick leave the HUD as it was.
            RuneHudOverlay.toggle();
        }

		while (openCodex.method_1436()) {
            // continue rather than break: remaining presses are still consumed but do not reopen
            // an already current screen.
            if (client.field_1755 instanceof RuneCodexScreen) {
                continue;
            }
            // Throwable is caught so a failure in bootstrap or screen construction is logged and,
            // when a player exists, shown in chat instead of leaving the tick handler.
            try {
                RuneRegistry.bootstrap();
                client.method_1507(new RuneCodexScreen());
            } catch (Throwable t) {
                RuneDeltaMod.LOGGER.error("Failed to open Rune Codex screen.", t);
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("Rune Codex failed to open. Check logs for details.").method_27692(class_124.field_1061), false);
                }
            }
        }

        // Same pattern as the codex key, with its own screen type and messages; the metrics,
        // mastery and family mastery keys below repeat it.
        while (openBuilds.method_1436()) {
            if (client.field_1755 instanceof RuneBuildsScreen) {
                continue;
            }
            try {
                RuneRegistry.bootstrap();
                client.method_1507(new RuneBuildsScreen());
            } catch (Throwable t) {
                RuneDeltaMod.LOGGER.error("Failed to open Rune Builds screen.", t);
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("Rune Builds failed to open. Check logs for details.").method_27692(class_124.field_1061), false);
                }
            }
        }

        while (openMetrics.method_1436()) {
            if (client.field_1755 instanceof RuneMetricsScreen) {
                continue;
            }
            try {
                RuneRegistry.bootstrap();
                client.method_1507(new RuneMetricsScreen());
            } catch (Throwable t) {
                RuneDeltaMod.LOGGER.error("Failed to open Rune Metrics screen.", t);
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("Rune Metrics failed to open. Check logs for details.").method_27692(class_124.field_1061), false);
                }
            }
        }

		while (openMastery.method_1436()) {
			if (client.field_1755 instanceof RuneMasteryScreen) {
				continue;
			}
			try {
				RuneRegistry.bootstrap();
				client.method_1507(new RuneMasteryScreen());
			} catch (Throwable t) {
				RuneDeltaMod.LOGGER.error("Failed to open Rune Mastery screen.", t);
				if (client.field_1724 != null) {
					client.field_1724.method_7353(class_2561.method_43470("Rune Mastery failed to open. Check logs for details.").method_27692(class_124.field_1061), false);
				}
			}
		}

		while (openFamilyMastery.method_1436()) {
			if (client.field_1755 instanceof RuneFamilyMasteryScreen) {
				continue;
			}
			try {
				RuneRegistry.bootstrap();
				client.method_1507(new RuneFamilyMasteryScreen());
			} catch (Throwable t) {
				RuneDeltaMod.LOGGER.error("Failed to open Rune Family Mastery screen.", t);
				if (client.field_1724 != null) {
					client.field_1724.method_7353(class_2561.method_43470("Rune Family Mastery failed to open. Check logs for details.").method_27692(class_124.field_1061), false);
				}
			}
		}

		// Unlike the other screen keys, this one does not check the current screen, bootstrap or
		// catch errors, and uses the RuneCodexScreen constructor that takes an id.
		while (openCodexEntry.method_1436()) {
			String runeId = resolveHoveredRuneBookId(client);
			// A null or blank id opens nothing and sends a hint to chat when a player exists.
			if (runeId == null || runeId.isBlank()) {
				if (client.field_1724 != null) {
					client.field_1724.method_7353(class_2561.method_43470("Hover a Rune Book and press I to open its codex entry.").method_27692(class_124.field_1080), false);
				}
				continue;
			}
			client.method_1507(new RuneCodexScreen(runeId));
		}
    }

	/**
	 * Lookup order: slot under the mouse, then the focusedSlot field, then main hand, then off
	 * hand. With no screen open, only the hands are looked at.
	 */
	private static String resolveHoveredRuneBookId(class_310 client) {
		// A null client yields null before any field is read.
		if (client == null) {
			return null;
		}

		// Any Throwable from the reflection below is swallowed, and the lookup falls through to
		// the player's hands.
		try {
			if (client.field_1755 instanceof class_465<?> handled) {
				// Raw cursor position scaled by the ratio method_4486 to method_4480; for example
				// raw x 600 with 960 and 1920 gives 300.
				double scaledX = client.field_1729.method_1603() * client.method_22683().method_4486() / client.method_22683().method_4480();
				double scaledY = client.field_1729.method_1604() * client.method_22683().method_4502() / client.method_22683().method_4507();

				Method slotAt = null;
				Class<?> type = handled.getClass();
				// getDeclaredMethods sees only one class, so the search climbs the superclasses.
				// The first two-argument method named method_64240 (getSlotAt) wins.
				while (type != null && slotAt == null) {
					for (Method m : type.getDeclaredMethods()) {
						if (m.getName().equals("method_64240") && m.getParameterCount() == 2) {
							slotAt = m;
							break;
						}
					}
					type = type.getSuperclass();
				}
				// If no such method exists, or it finds no slot, the field_2787 (focusedSlot) field
				// is tried next.
				if (slotAt != null) {
					// setAccessible lets the call succeed even when the method found is not
					// public.
					slotAt.setAccessible(true);
					Object slot = slotAt.invoke(handled, scaledX, scaledY);
					// Once a slot is found, its stack decides the result: a stack with no rune
					// book id returns null without trying the focused slot or the hands.
					if (slot != null) {
						Method getStack = slot.getClass().getMethod("method_7677");
						Object stackObj = getStack.invoke(slot);
						if (stackObj instanceof class_1799 stack) {
							return RuneData.readRuneBookId(stack).orElse(null);
						}
					}
				}

				// getDeclaredField throws for a class lacking the field, so the catch moves to the
				// superclass; the loop stops once found or when the hierarchy runs out.
				Field focusedSlot = null;
				type = handled.getClass();
				while (type != null && focusedSlot == null) {
					try {
						focusedSlot = type.getDeclaredField("field_2787");
					} catch (NoSuchFieldException ignored) {
						type = type.getSuperclass();
					}
				}
				if (focusedSlot != null) {
					focusedSlot.setAccessible(true);
					Object slot = focusedSlot.get(handled);
					// A null value means no slot is held there, so control goes on to the hands.
					if (slot != null) {
						Method getStack = slot.getClass().getMethod("method_7677");
						Object stackObj = getStack.invoke(slot);
						if (stackObj instanceof class_1799 stack) {
							return RuneData.readRuneBookId(stack).orElse(null);
						}
					}
				}
			}
		} catch (Throwable ignored) {
		}

		// Reached with no screen open, no slot found, or after a swallowed exception; without a
		// player there are no hands to read.
		if (client.field_1724 == null) {
			return null;
		}
		// The main hand wins; the off hand is read only if the main hand has no rune book id.
		String main = RuneData.readRuneBookId(client.field_1724.method_6047()).orElse(null);
		if (main != null) {
			return main;
		}
		return RuneData.readRuneBookId(client.field_1724.method_6079()).orElse(null);
	}
}
