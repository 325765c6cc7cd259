package com.dordavik.runedelta.client;

import com.dordavik.runedelta.rune.RuneData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_124;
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
    private static boolean enabled = true;
    /**
     * The countdown targets day time 18000 within each 24000-tick day.
     */
    private static final long BOSS_WINDOW_TIME = 18000L;
    private static final long FULL_DAY_TICKS = 24000L;
    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169,
        class_1304.field_6174,
        class_1304.field_6172,
        class_1304.field_6166
    };

    // Client-side crouch tracking for cyberboots
    private static long clientCrouchStart = -1L;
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
        // Without a player, charge and start are reset so that stale progress cannot carry into
        // the next session.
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

        // Charge builds only while cyberboots are worn and both method_5715 and method_24828 are
        // true. Failing either condition resets it to zero.
        if (hasCyberboots && client.field_1724.method_5715() && client.field_1724.method_24828()) {
            if (clientCrouchStart == -1L) {
                clientCrouchStart = client.field_1687.method_75260();
            }
            long elapsed = client.field_1687.method_75260() - clientCrouchStart;
            // Charge reaches 1.0 after 60 ticks of elapsed time, e.g. 30 ticks gives 0.5.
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

        long dayTime = client.field_1687.method_8532() % FULL_DAY_TICKS;
        // Adding a full day before the modulo keeps the result non-negative after the target has
        // passed. For example, dayTime 20000 gives (18000 - 20000 + 24000) % 24000 = 22000 ticks,
        // which is 1100 s and shows as 18:20. At exactly 18000 it shows 00:00.
        long ticksTo = (BOSS_WINDOW_TIME - dayTime + FULL_DAY_TICKS) % FULL_DAY_TICKS;
        long seconds = ticksTo / 20L;
        long minutes = seconds / 60L;
        long rem = seconds % 60L;

        // Red at 2 minutes or less, the second colour up to 10 minutes, and the third beyond that.
        class_124 urgency = minutes <= 2 ? class_124.field_1061 : (minutes <= 10 ? class_124.field_1054 : class_124.field_1060);
        class_2561 label = class_2561.method_43470("Rune Boss: ")
            .method_27692(class_124.field_1065)
            .method_10852(class_2561.method_43470(String.format("%02d:%02d", minutes, rem)).method_27692(urgency));

        int textX = (client.method_22683().method_4486() - client.field_1772.method_27525(label)) / 2;
        // The label sits 12 px higher when method_5765 is true, and never less than 8 px from the
        // top.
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
            // The fill is the charge fraction of barWidth + 1, e.g. 0.5 gives 91 px.
            int chargedWidth = (int) (crouchCharge * (barWidth + 1));
            drawContext.method_25294(barX, barY, barX + chargedWidth, barY + 5, 0xFFFFFFFF); // White fill
        }
    }
}
