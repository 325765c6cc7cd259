/*
 * Builds the tooltip for a rune book by reading the rune id stored on the stack, looking it up in
 * RuneRegistry and, if it is found, appending lines for tier, state, family, valid targets,
 * effect, the codex hint and an optional modifier. How the effect line reads depends on the
 * viewing client player. A player who passes the creative check or has fully discovered the rune
 * sees the plain tier description. Any other player sees progress-based text, a discovery label
 * and a proc penalty percentage. The player is located through reflection on the client class, and
 * any failure there falls back to null or false.
 */
package com.dordavik.runedelta.item;

import com.dordavik.runedelta.feature.RuneDiscoveryFeature;
import com.dordavik.runedelta.feature.RuneMasteryFeature;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneState;
import com.dordavik.runedelta.rune.RuneTarget;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class RuneBookItem extends class_1792 {
    public RuneBookItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        // When the stack has no rune id, or the id is not in the registry, the optional chain
        // stays empty and the tooltip gets no rune lines at all.
        RuneData.readRuneBookId(stack)
                .flatMap(RuneRegistry::byId)
                .ifPresent(rune -> appendRuneTooltip(stack, textConsumer, rune));
    }

    private void appendRuneTooltip(class_1799 stack, Consumer<class_2561> textConsumer, RuneDefinition rune) {
        int tier = RuneData.readRuneBookTier(stack);
        String modifier = RuneData.readRuneBookModifier(stack);
        RuneState state = RuneData.readRuneBookState(stack);
        UUID viewerUuid = resolveViewerUuid();
        // The creative check runs first, so a creative viewer skips the discovery lookup;
        // viewerUuid may be null when no client player was found, and it is passed on unchanged to
        // the discovery and mastery helpers.
        boolean discovered = viewerHasCreativeMode() || RuneDiscoveryFeature.isFullyDiscovered(viewerUuid, rune.id());
        textConsumer.accept(class_2561.method_43470("Tier " + tier + '/' + rune.maxTier()).method_27692(class_124.field_1080));
        // PRISTINE and UNSTABLE each get their own formatting, and every other state uses the same
        // field_1080 formatting as the tier line.
        textConsumer.accept(class_2561.method_43470("State: " + state.display()).method_27692(
                state == RuneState.PRISTINE ? class_124.field_1060
                        : state == RuneState.UNSTABLE ? class_124.field_1061 : class_124.field_1080));
        textConsumer.accept(class_2561.method_43470("Family: " + rune.family().display()).method_27692(class_124.field_1062));
        String targets = rune.safeTargets().stream()
                .map(RuneTarget::display)
                .collect(Collectors.joining(", "));
        // An empty safe-target list yields an empty joined string, which is shown as "Any" instead
        // of a blank list.
        textConsumer.accept(class_2561.method_43470("Use on: " + (targets.isEmpty() ? "Any" : targets)).method_27692(class_124.field_1063));
        if (discovered) {
            textConsumer.accept(class_2561.method_43470("Effect: " + rune.describeTier(tier)).method_27692(class_124.field_1078));
        } else {
            // The label keeps field_1078 formatting while the appended text is built by
            // RuneDiscoveryFeature from the full tier description and the viewer's progress.
            textConsumer.accept(class_2561.method_43470("Effect: ")
                    .method_27692(class_124.field_1078)
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressText(rune.describeTier(tier), viewerUuid, rune.id(), class_124.field_1078, class_124.field_1063)));
            textConsumer.accept(class_2561.method_43470("Discovery: " + RuneDiscoveryFeature.progressLabel(viewerUuid, rune.id()))
                    .method_27692(class_124.field_1063));
            // The penalty multiplier is scaled to a percent and rounded, so 0.75 shows as 75 and
            // 0.333 shows as 33.
            int pct = (int) Math.round(RuneMasteryFeature.undiscoveredPenaltyMultiplier(viewerUuid) * 100.0);
            textConsumer.accept(class_2561.method_43470("Proc penalty: " + pct + "% until fully discovered")
                    .method_27692(class_124.field_1061));
        }
        textConsumer.accept(class_2561.method_43470("[i] Press I while hovering this book to open codex entry")
                .method_27692(class_124.field_1063));
        // The modifier line is optional and is always the last line, after the codex hint.
        if (modifier != null) {
            textConsumer.accept(class_2561.method_43470("Modifier: " + modifier).method_27692(class_124.field_1075));
        }
    }

    /**
     * Tries the client's getPlayer method first and reads field_1724 only if that lookup or call
     * throws. A null client instance, a result that is not a class_1657, or any reflective
     * failure, including one in the fallback, gives null.
     */
    private UUID resolveViewerUuid() {
        try {
            Class<?> clientClass = Class.forName("net.minecraft.class_310");
            Method getInstance = clientClass.getMethod("method_1551");
            Object client = getInstance.invoke(null);
            if (client == null) {
                return null;
            }
            try {
                Method playerMethod = clientClass.getMethod("getPlayer");
                Object player = playerMethod.invoke(client);
                // If getPlayer succeeds but returns something other than a class_1657, null is
                // returned here without trying the field.
                if (!(player instanceof class_1657 playerEntity)) {
                    return null;
                }
                return playerEntity.method_5667();
            } catch (Throwable ignored) {
                Object player = clientClass.getField("field_1724").get(client);
                if (player instanceof class_1657 playerEntity) {
                    return playerEntity.method_5667();
                }
                return null;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Locates the player the same way as resolveViewerUuid and returns the boolean field_7477 read
     * from the player's method_31549 result; a missing client or player, or any reflective error,
     * yields false.
     */
    private boolean viewerHasCreativeMode() {
        try {
            Class<?> clientClass = Class.forName("net.minecraft.class_310");
            Method getInstance = clientClass.getMethod("method_1551");
            Object client = getInstance.invoke(null);
            if (client == null) {
                return false;
            }
            Object playerObj;
            try {
                Method playerMethod = clientClass.getMethod("getPlayer");
                playerObj = playerMethod.invoke(client);
            } catch (Throwable ignored) {
                playerObj = clientClass.getField("field_1724").get(client);
            }
            if (!(playerObj instanceof class_1657 player)) {
                return false;
            }
            return player.method_31549().field_7477;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
