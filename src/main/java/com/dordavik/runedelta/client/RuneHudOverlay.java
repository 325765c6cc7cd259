/*
 * Adds a HUD element drawn after the boss bar and an end-of-tick listener, both registered by
 * register(), which should run once. Each tick checks four armour slots for an applied
 * "cyberboots" rune and, while such an item is worn and the player crouches on the ground, turns
 * the time since the crouch began into a charge from 0 to 1. Every frame, render draws the boss
 * countdown label above the bottom UI and, while the charge is above zero, a bar near the hotbar.
 * The tick handler and renderer share the static crouch state, and `enabled` gates only the
 * drawing.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.feature.RuneBossFeature;
import com.dordavik.runedelta.rune.RuneData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * HUD overlay showing the countdown to the rune boss time and the cyberboots charge bar.
 */
@Environment(EnvType.CLIENT)
public final class RuneHudOverlay {
    private static final class_2960 HUD_ID = class_2960.method_60655("runedelta", "rune_hud_overlay");
    /**
     * Flipped by toggle. Only render reads it, so charge tracking continues while the HUD is
     * hidden.
     */
    private static boolean enabled = true;
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    };

    // Client-side crouch tracking for cyberboots
    private static long clientCrouchStart = -1L;
    /**
     * Written by onClientTick and read by render. It is 0 when not charging.
     */
    private static float crouchCharge = 0f;

    private RuneHudOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.BOSS_BAR, HUD_ID, RuneHudOverlay::render);
        ClientTickEvents.END_CLIENT_TICK.register(RuneHudOverlay::onClientTick);
    }

    public static void toggle() {
        enabled = !enabled;
    }

    private static void onClientTick(class_310 client) {
        // Resets the charge with no player present, so a leftover value is never drawn in a new
        // session.
        if (client.field_1724 == null) {
            crouchCharge = 0f;
            clientCrouchStart = -1L;
            return;
        }

        // Check if cyberboots are equipped
        boolean hasCyberboots = false;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 stack = client.field_1724.method_6118(slot);
            if (RuneData.readAppliedRunes(stack).containsKey("cyberboots")) {
                hasCyberboots = true;
                break;
            }
        }

        if (hasCyberboots && client.field_1724.method_5715() && client.field_1724.method_24828()) {
            // Start time is captured once per continuous crouch. Any frame failing the conditions
            // resets it.
            if (clientCrouchStart == -1L) {
                clientCrouchStart = client.field_1687.method_75260();
            }
            long elapsed = client.field_1687.method_75260() - clientCrouchStart;
            // Full after 60 units of the world counter: 30 elapsed gives 0.5, and 90 is capped at
            // 1.0.
            crouchCharge = Math.min(1.0F, elapsed / 60.0F);
        } else {
            crouchCharge = 0f;
            clientCrouchStart = -1L;
        }
    }

    private static void render(class_332 drawContext, class_9779 tickCounter) {
        if (!enabled) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }

        class_2561 label = RuneBossFeature.countdown(client.field_1687.method_8532());

        int textX = (client.method_22683().method_4486() - client.field_1772.method_27525(label)) / 2;
        // The text sits 12 px higher when method_5765 is true, keeping clear of extra bottom UI.
        // It is never placed above y = 8.
        int reservedBottomUi = client.field_1724.method_5765() ? 86 : 74;
        int textY = Math.max(8, client.method_22683().method_4502() - reservedBottomUi);
        drawContext.method_27535(client.field_1772, label, textX, textY, 0xFFFFFFFF);

        if (crouchCharge > 0f) {
            int width = client.method_22683().method_4486();
            int height = client.method_22683().method_4502();

            // Draw the charge bar background
            int barWidth = 182; // Standard Minecraft XP bar width
            int barX = width / 2 - barWidth / 2;
            int barY = height - 32 + 3; // Standard placement above hotbar

            drawContext.method_25294(barX, barY, barX + barWidth, barY + 5, 0x80000000); // Background
            // Uses barWidth + 1, so a full charge fills 183 px and half a charge fills 91 px.
            int chargedWidth = (int) (crouchCharge * (barWidth + 1));
            drawContext.method_25294(barX, barY, barX + chargedWidth, barY + 5, 0xFFFFFFFF); // White fill
        }
    }
}
