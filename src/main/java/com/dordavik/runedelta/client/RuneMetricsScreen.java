/*
 * Shows the local player's rune proc statistics as a paged list of per-rune success rates on the
 * left and a details panel on the right. On every frame, render takes a fresh snapshot from
 * PlayerRuneState for the current player's UUID and rebuilds the row list from its per-rune map.
 * It then clamps the page and draws that page's rows, and the row under the mouse chooses which
 * rune's attempts, procs, forced procs and rate appear below the global totals in the details
 * panel. Rune names stay masked through RuneDiscoveryFeature until discovered, unless the
 * isCreativeViewer check passes or the id is unknown to RuneRegistry. Arrow keys change pages, and
 * four letter keys open the sibling rune screens.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneDiscoveryFeature;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RuneMetricsScreen extends class_437 {
    /**
     * Zero-based page index. The key handler can push it past the last page, and render pulls it
     * back into range before using it.
     */
    private int page = 0;
    /**
     * Snapshot entries in map iteration order. The list is replaced in init and again on every
     * render, so it follows live counts while the screen stays open.
     */
    private List<Map.Entry<String, PlayerRuneState.RuneMetricsEntry>> rows = List.of();

    public RuneMetricsScreen() {
        super(class_2561.method_43470("Rune Metrics"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The registry is bootstrapped before the RuneRegistry.byId lookups made while drawing
        // rows and details.
        RuneRegistry.bootstrap();
        rows = new ArrayList<>(snapshot().byRune().entrySet());
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (key == GLFW.GLFW_KEY_RIGHT) {
            // There is no upper bound here, since the page count is only known during render,
            // which clamps it. Example: with 2 pages and page 1, RIGHT gives 2, and the next frame
            // sets it back to 1.
            page++;
            return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT) {
            page = Math.max(0, page - 1);
            return true;
        }
        if (key == GLFW.GLFW_KEY_R) {
            // Each of these four keys replaces this screen with a newly built sibling screen and
            // consumes the key. Other keys fall through to the base handler.
            field_22787.method_1507(new RuneCodexScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_B) {
            field_22787.method_1507(new RuneBuildsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_Y) {
            field_22787.method_1507(new RuneMasteryScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_O) {
            field_22787.method_1507(new RuneFamilyMasteryScreen());
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xE0121720);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 6, 0xFFFFFFFF);

        // A 24 px margin overall. Example: field_22789 = 640 gives panelTotalWidth 616, x = 12,
        // listWidth 302, detailsX 322 and detailsW 306.
        int panelTotalWidth = field_22789 - 24;
        int x = Math.max(0, (field_22789 - panelTotalWidth) / 2);
        int y = 40;
        // The list takes half the width less a 6 px gap, but never less than 260, so a narrow
        // window shrinks only the details panel. Example: field_22789 = 300 gives listWidth 260
        // and detailsW 8.
        int listWidth = Math.max(260, panelTotalWidth / 2 - 6);
        // Height below y minus a 26 px footer strip, never less than 120.
        int listHeight = Math.max(120, field_22790 - y - 26);
        int detailsX = x + listWidth + 8;
        int detailsW = panelTotalWidth - listWidth - 8;

        context.method_25294(x, y + 16, x + listWidth, y + listHeight, 0x8A0E1520);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + listHeight, 0x8F0A1118);
        // One-pixel accent lines along the top edge of both panels.
        context.method_25294(x, y + 16, x + listWidth, y + 17, 0xA0D3A74F);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + 17, 0xA0D3A74F);

        PlayerRuneState.RuneMetricsSnapshot snapshot = snapshot();
        rows = new ArrayList<>(snapshot.byRune().entrySet());
        // Rows are 17 px apart, 36 px of the list height are reserved, and a page holds at least 4
        // rows. Example: field_22790 = 360 gives listHeight 294 and pageSize (294 - 36) / 17 = 15,
        // so 20 rows make 2 pages.
        int pageSize = Math.max(4, (listHeight - 36) / 17);
        // An empty list still counts as one page, so the clamp below leaves page at 0 and the
        // footer reads 1/1.
        int totalPages = Math.max(1, (int) Math.ceil(rows.size() / (double) pageSize));
        if (page >= totalPages) {
            page = totalPages - 1;
        }
        if (page < 0) {
            page = 0;
        }

        // start and end index into rows. On an empty list both are 0 and the loop draws nothing.
        int start = page * pageSize;
        int end = Math.min(start + pageSize, rows.size());
        int rowY = y + 22;
        int hoveredIndex = -1;
        for (int i = start; i < end; i++) {
            Map.Entry<String, PlayerRuneState.RuneMetricsEntry> entry = rows.get(i);
            int row = i - start;
            int rowTop = rowY + row * 17;
            // The hit box matches the row background drawn below: 14 px tall, starting one pixel
            // above the text row. hoveredIndex keeps the absolute index into rows, not the
            // position on the page.
            boolean hovered = mouseX >= (x + 3) && mouseX <= (x + listWidth - 3)
                    && mouseY >= (rowTop - 1) && mouseY <= (rowTop + 12);
            if (hovered) {
                hoveredIndex = i;
            }
            // A hovered row gets the highlight color; other rows alternate two shades by their
            // position on the page.
            int rowBg = hovered ? 0x5F2E3F55 : ((row % 2 == 0) ? 0x2B1A232F : 0x1E141C25);
            context.method_25294(x + 3, rowTop - 1, x + listWidth - 3, rowTop + 12, rowBg);

            RuneDefinition rune = RuneRegistry.byId(entry.getKey()).orElse(null);
            // An id missing from RuneRegistry counts as discovered, so its raw id is shown. Known
            // runes show their real name only when the isCreativeViewer flag is set or the rune is
            // fully discovered.
            boolean discovered = rune == null
                    || isCreativeViewer()
                    || RuneDiscoveryFeature.isFullyDiscovered(playerUuid(), entry.getKey());
            // Undiscovered names combine the masked progress text from RuneDiscoveryFeature with a
            // bracketed progress label after it.
            class_2561 name = rune == null
                    ? class_2561.method_43470(entry.getKey()).method_27692(class_124.field_1068)
                    : discovered
                    ? class_2561.method_43470(rune.name()).method_27692(rune.rarity().color())
                    : class_2561.method_43470("")
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressText(
                            rune.name(),
                            playerUuid(),
                            rune.id(),
                            rune.rarity().color(),
                            class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [" + RuneDiscoveryFeature.progressLabel(playerUuid(), rune.id()) + "]")
                            .method_27692(class_124.field_1063));
            context.method_27535(field_22793, name, x + 8, rowTop, 0xFFFFFFFF);
            // The rate is formatted with one decimal place in Locale.ROOT, so the decimal
            // separator is always a dot. It is placed 60 px in from the list's right edge.
            context.method_27535(
                    field_22793,
                    class_2561.method_43470(String.format(Locale.ROOT, "%.1f%%", entry.getValue().successRate()))
                            .method_27692(class_124.field_1080),
                    x + listWidth - 60,
                    rowTop,
                    0xFFFFFFFF
            );
        }

        int detailY = y + 24;
        // Detail text is clipped to the inner panel rectangle. The call after the hover block ends
        // the clip, so the footer text drawn later is not clipped.
        context.method_44379(detailsX + 2, y + 18, detailsX + detailsW - 2, y + listHeight - 14);
        // The global totals come from the same snapshot as the rows, so both panels describe the
        // same moment.
        context.method_27535(field_22793, class_2561.method_43470("Global").method_27692(class_124.field_1065), detailsX + 8, detailY, 0xFFFFFFFF);
        detailY += 12;
        context.method_27535(
                field_22793,
                class_2561.method_43470("Attempts: " + snapshot.attempts()).method_27692(class_124.field_1080),
                detailsX + 8,
                detailY,
                0xFFFFFFFF
        );
        detailY += 10;
        context.method_27535(
                field_22793,
                class_2561.method_43470("Procs: " + snapshot.successes()).method_27692(class_124.field_1080),
                detailsX + 8,
                detailY,
                0xFFFFFFFF
        );
        detailY += 10;
        context.method_27535(
                field_22793,
                class_2561.method_43470("Forced Procs: " + snapshot.forcedSuccesses()).method_27692(class_124.field_1080),
                detailsX + 8,
                detailY,
                0xFFFFFFFF
        );
        detailY += 10;
        context.method_27535(
                field_22793,
                class_2561.method_43470("Success Rate: " + String.format(Locale.ROOT, "%.1f%%", snapshot.successRate()))
                        .method_27692(class_124.field_1075),
                detailsX + 8,
                detailY,
                0xFFFFFFFF
        );
        // A larger gap separates the global block from the per-rune block.
        detailY += 16;

        // hoveredIndex stays -1 when no row on this page is under the mouse, and then the hint is
        // shown instead.
        if (hoveredIndex >= 0 && hoveredIndex < rows.size()) {
            Map.Entry<String, PlayerRuneState.RuneMetricsEntry> hovered = rows.get(hoveredIndex);
            RuneDefinition rune = RuneRegistry.byId(hovered.getKey()).orElse(null);
            PlayerRuneState.RuneMetricsEntry entry = hovered.getValue();
            boolean discovered = rune == null
                    || isCreativeViewer()
                    || RuneDiscoveryFeature.isFullyDiscovered(playerUuid(), hovered.getKey());
            // The header follows the same masking rules as the list name but uses one fixed color
            // instead of the rarity color.
            class_2561 header = rune == null
                    ? class_2561.method_43470(hovered.getKey()).method_27692(class_124.field_1065)
                    : discovered
                    ? class_2561.method_43470(rune.name()).method_27692(class_124.field_1065)
                    : class_2561.method_43470("")
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressText(
                            rune.name(),
                            playerUuid(),
                            rune.id(),
                            class_124.field_1065,
                            class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [" + RuneDiscoveryFeature.progressLabel(playerUuid(), rune.id()) + "]")
                            .method_27692(class_124.field_1063));
            context.method_27535(field_22793, header, detailsX + 8, detailY, 0xFFFFFFFF);
            detailY += 12;
            context.method_27535(
                    field_22793,
                    class_2561.method_43470("Attempts: " + entry.attempts()).method_27692(class_124.field_1080),
                    detailsX + 8,
                    detailY,
                    0xFFFFFFFF
            );
            detailY += 10;
            context.method_27535(
                    field_22793,
                    class_2561.method_43470("Procs: " + entry.successes()).method_27692(class_124.field_1080),
                    detailsX + 8,
                    detailY,
                    0xFFFFFFFF
            );
            detailY += 10;
            context.method_27535(
                    field_22793,
                    class_2561.method_43470("Forced Procs: " + entry.forcedSuccesses()).method_27692(class_124.field_1080),
                    detailsX + 8,
                    detailY,
                    0xFFFFFFFF
            );
            detailY += 10;
            context.method_27535(
                    field_22793,
                    class_2561.method_43470("Success Rate: " + String.format(Locale.ROOT, "%.1f%%", entry.successRate()))
                            .method_27692(class_124.field_1075),
                    detailsX + 8,
                    detailY,
                    0xFFFFFFFF
            );
        } else {
            context.method_27535(
                    field_22793,
                    class_2561.method_43470("Hover a rune for details.").method_27692(class_124.field_1063),
                    detailsX + 8,
                    detailY,
                    0xFFFFFFFF
            );
        }
        context.method_44380();

        // page + 1 shows the clamped zero-based index as one-based.
        context.method_27535(
                field_22793,
                class_2561.method_43470("Page " + (page + 1) + "/" + totalPages + "  [LEFT/RIGHT]").method_27692(class_124.field_1065),
                x + 6,
                y + listHeight - 10,
                0xFFFFFFFF
        );
        // The key hint is trimmed to the details panel width less 16 px of padding, but it gets at
        // least 80 px even when the panel is narrower.
        drawTrimmed(context, class_2561.method_43470("[R] codex  [B] builds  [Y] mastery  [O] family  [ESC] close")
                        .method_27692(class_124.field_1063),
                detailsX + 8,
                y + listHeight - 10,
                Math.max(80, detailsW - 16));
        // Base rendering runs after the custom drawing, so anything it draws sits on top of the
        // panels.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Passes null to PlayerRuneState when the client holds no player entity.
     */
    private PlayerRuneState.RuneMetricsSnapshot snapshot() {
        class_310 client = class_310.method_1551();
        UUID uuid = client.field_1724 == null ? null : client.field_1724.method_5667();
        return PlayerRuneState.getMetricsSnapshot(uuid);
    }

    private UUID playerUuid() {
        class_310 client = class_310.method_1551();
        return client.field_1724 == null ? null : client.field_1724.method_5667();
    }

    /**
     * Returns false when the client has no player; otherwise it reads one boolean field of the
     * object returned by method_31549.
     */
    private boolean isCreativeViewer() {
        class_1657 player = class_310.method_1551().field_1724;
        return player != null && player.method_31549().field_7477;
    }

    // Draws the text, cutting it off with "..." when it is wider than maxWidth.
    private void drawTrimmed(class_332 context, class_2561 text, int x, int y, int maxWidth) {
        // A width of 8 or less draws nothing at all.
        if (maxWidth <= 8) {
            return;
        }
        if (field_22793.method_27525(text) <= maxWidth) {
            context.method_27535(field_22793, text, x, y, 0xFFFFFFFF);
            return;
        }
        // The text is cut short to leave room for the ellipsis, keeping at least 4 px. Example:
        // with maxWidth 120 and an ellipsis measuring 9 px, the text is clipped to 111 px and the
        // ellipsis is drawn at x + 111. The clipped part is rebuilt from the plain string, so it
        // carries none of the original styling.
        String clipped = field_22793.method_27523(text.getString(), Math.max(4, maxWidth - field_22793.method_1727("...")));
        context.method_27535(field_22793, class_2561.method_43470(clipped), x, y, 0xFFFFFFFF);
        context.method_27535(
                field_22793,
                class_2561.method_43470("..."),
                x + Math.max(0, maxWidth - field_22793.method_1727("...")),
                y,
                0xFFFFFFFF
        );
    }
}
