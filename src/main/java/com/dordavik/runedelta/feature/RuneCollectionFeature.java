/*
 * Records which runes a player has discovered by scanning the item stacks the player carries, once
 * when the player joins and again every 100 server ticks. The join path may first switch on rune
 * debug for the player, then scans, calls PlayerRuneState.syncToPlayer and notifies
 * RuneAdvancementFeature. The periodic path scans every player in the list from method_14571 using
 * the shared static tickCounter. Each stack contributes its rune book id and the keys of its
 * applied runes to PlayerRuneState.discover.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.rune.RuneData;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class RuneCollectionFeature {
    private static final int SCAN_INTERVAL_TICKS = 100;
    /**
     * Shared by all periodic scans; it counts up to SCAN_INTERVAL_TICKS and then resets.
     */
    private static int tickCounter = 0;

    private RuneCollectionFeature() {
    }

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Runs the join work as a task on the server thread through server.execute, rather
            // than inside the connection callback.
            server.execute(() -> {
                if (RuneConfig.enableRuneDebugDefault()) {
                    PlayerRuneState.setRuneDebugEnabled(handler.field_14140.method_5667(), true);
                    RuneDeltaMod.LOGGER.info("Rune debug auto-enabled for {}",
                        handler.field_14140.method_5477().getString());
                }
                // The scan comes before the sync so that the state sent to the player already
                // holds the runes found in the player's items.
                scanPlayer(handler.field_14140);
                PlayerRuneState.syncToPlayer(handler.field_14140);
                RuneAdvancementFeature.onRuneDiscoveryUpdate(handler.field_14140);
                RuneAdvancementFeature.onUtilityItemUpdate(handler.field_14140);
            });
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;
            // With an interval of 100, ticks 1 to 99 return early, and the 100th tick resets the
            // counter and scans.
            if (tickCounter < SCAN_INTERVAL_TICKS) {
                return;
            }
            tickCounter = 0;

            for (class_3222 player : server.method_3760().method_14571()) {
                scanPlayer(player);
                RuneAdvancementFeature.onUtilityItemUpdate(player);
            }
        });
    }

    private static void scanPlayer(class_3222 player) {
        if (player == null) {
            return;
        }

        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            discoverFromStack(player, player.method_31548().method_5438(i));
        }

        for (int i = 0; i < player.method_7274().method_5439(); i++) {
            discoverFromStack(player, player.method_7274().method_5438(i));
        }

        // Both of these single stacks are scanned as well as the two containers above.
        discoverFromStack(player, player.method_6047());
        discoverFromStack(player, player.method_6079());
    }

    private static void discoverFromStack(class_3222 player, class_1799 stack) {
        // Null stacks and stacks flagged by method_7960 add nothing.
        if (stack == null || stack.method_7960()) {
            return;
        }

        RuneData.readRuneBookId(stack).ifPresent(id -> PlayerRuneState.discover(player.method_5667(), id));

        var runes = RuneData.readAppliedRunes(stack);
        for (var entry : runes.entrySet()) {
            PlayerRuneState.discover(player.method_5667(), entry.getKey());
        }
    }
}
