/*
 * Client-only view of recommended rune builds, with a paged list on the left and the selected
 * build's details on the right. Builds are reloaded from RecommendedBuilds.all() each time the
 * screen is set up. Arrow keys and clicks move page and selectedIndex, G sends a "runedelta
 * buildkit" chat command for the selected build, and R, M, Y and O switch to other rune screens.
 * The list geometry fields are rewritten on every draw and read by the click hit-test and by
 * pageSize, so both always use the layout of the last frame drawn.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.feature.RecommendedBuilds;
import com.dordavik.runedelta.feature.RuneDiscoveryFeature;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RuneBuildsScreen extends class_437 {
    /**
     * Refilled on every setup; page and selectedIndex are indices into this list.
     */
    private final List<RecommendedBuilds.BuildTemplate> builds = new ArrayList<>();
    /**
     * Zero-based. RIGHT raises it with no upper bound, so draw and click clamp it to the last page
     * before use.
     */
    private int page = 0;
    private int selectedIndex = 0;

    /**
     * Starting layout used until the first draw overwrites these four fields. With listHeight 216,
     * pageSize is (216-36)/17 = 10 rows.
     */
    private int listX = 12;
    private int listY = 44;
    private int listWidth = 320;
    private int listHeight = 216;

    public RuneBuildsScreen() {
        super(class_2561.method_43470("Rune Builds"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        RuneRegistry.bootstrap();
        this.builds.clear();
        this.builds.addAll(RecommendedBuilds.all());
        if (this.selectedIndex >= this.builds.size()) {
            this.selectedIndex = Math.max(0, this.builds.size() - 1);
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // Key code compared against GLFW constants; each matched key consumes the event by
        // returning true.
        int key = input.comp_4795();
        if (key == GLFW.GLFW_KEY_RIGHT) {
            // May overshoot the last page. The next draw or click clamps it, so page 5 with 3
            // pages becomes 2.
            this.page++;
            return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT) {
            this.page = Math.max(0, this.page - 1);
            return true;
        }
        if (key == GLFW.GLFW_KEY_UP) {
            this.selectedIndex = Math.max(0, this.selectedIndex - 1);
            snapPageToSelection();
            return true;
        }
        if (key == GLFW.GLFW_KEY_DOWN) {
            // Upper clamp to the last index; with 10 builds, DOWN at index 9 stays at 9. UP and
            // DOWN both move the page so the selection stays visible.
            this.selectedIndex = Math.min(Math.max(0, this.builds.size() - 1), this.selectedIndex + 1);
            snapPageToSelection();
            return true;
        }
        if (key == GLFW.GLFW_KEY_R) {
            this.field_22787.method_1507(new RuneCodexScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_M) {
            this.field_22787.method_1507(new RuneMetricsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_Y) {
            this.field_22787.method_1507(new RuneMasteryScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_O) {
            this.field_22787.method_1507(new RuneFamilyMasteryScreen());
            return true;
        }
        // Only sends when there is a build and both field_22787 and its method_1562() result are
        // non-null. The command carries the selected build's id.
        if (key == GLFW.GLFW_KEY_G && !this.builds.isEmpty() && this.field_22787 != null && this.field_22787.method_1562() != null) {
            // Index clamped again so a stale selection cannot read past the list.
            RecommendedBuilds.BuildTemplate build = this.builds.get(Math.max(0, Math.min(this.selectedIndex, this.builds.size() - 1)));
            this.field_22787.method_1562().method_45730("runedelta buildkit " + build.id());
            return true;
        }
        // Unmatched keys fall through to the parent handler.
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Same page count and clamp as the draw, e.g. 10 builds at 4 per page gives ceil(2.5) = 3
        // pages. This corrects an overshooting page before hit-testing.
        int pageSize = pageSize();
        int totalPages = Math.max(1, (int) Math.ceil(this.builds.size() / (double) pageSize));
        if (this.page >= totalPages) {
            this.page = totalPages - 1;
        }
        if (this.page < 0) {
            this.page = 0;
        }

        int start = this.page * pageSize;
        int end = Math.min(start + pageSize, this.builds.size());
        // Rows start 22 px below listY and are spaced 17 px apart, with the hit box spanning
        // rowTop-1 to rowTop+12, matching the drawn row boxes. With listY 40, row 2 has rowTop 96
        // and accepts y 95..108.
        int rowY = listY + 22;
        for (int i = start; i < end; i++) {
            int row = i - start;
            int rowTop = rowY + row * 17;
            if (mouseX >= listX + 3 && mouseX <= listX + listWidth - 3
                    && mouseY >= rowTop - 1 && mouseY <= rowTop + 12) {
                // A click selects only the row index; the page is left unchanged.
                this.selectedIndex = i;
                return true;
            }
        }
        // Clicks outside any visible row go to the parent handler.
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Translucent fill over the whole screen drawn first, behind every panel.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0121720);

        int panelTotalWidth = this.field_22789 - 24;
        // panelTotalWidth is always width-24, so x works out to 12 at any width.
        int x = Math.max(0, (this.field_22789 - panelTotalWidth) / 2);
        int y = 40;
        // Stored so the click handler and pageSize use this frame's geometry.
        this.listX = x;
        this.listY = y;
        // At width 854, panelTotalWidth is 830 and listWidth is max(260, 409) = 409. detailsW is
        // then 413, so the details panel ends at x 842.
        this.listWidth = Math.max(260, panelTotalWidth / 2 - 6);
        // Fills the height below the header minus a 26 px footer: height 480 gives 480-40-26 =
        // 414. The value never goes below 120.
        this.listHeight = Math.max(120, this.field_22790 - y - 26);
        // The details panel starts 8 px right of the list and takes the remaining width.
        int detailsX = x + listWidth + 8;
        int detailsW = panelTotalWidth - listWidth - 8;

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 6, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470("Recommended high-synergy sets").method_27692(class_124.field_1075), 14, 46, 0xFFFFFFFF);

        // Two dark panels from y+16, each topped by a 1 px gold line.
        context.method_25294(x, y + 16, x + listWidth, y + listHeight, 0x8A0E1520);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + listHeight, 0x8F0A1118);
        context.method_25294(x, y + 16, x + listWidth, y + 17, 0xA0D3A74F);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + 17, 0xA0D3A74F);

        int pageSize = pageSize();
        // Page count and clamp repeated here so a RIGHT press past the end is fixed before rows
        // are drawn.
        int totalPages = Math.max(1, (int) Math.ceil(this.builds.size() / (double) pageSize));
        if (this.page >= totalPages) {
            this.page = totalPages - 1;
        }
        if (this.page < 0) {
            this.page = 0;
        }

        int start = this.page * pageSize;
        int end = Math.min(start + pageSize, this.builds.size());
        int rowY = y + 22;
        for (int i = start; i < end; i++) {
            RecommendedBuilds.BuildTemplate build = this.builds.get(i);
            int row = i - start;
            int rowTop = rowY + row * 17;
            boolean hovered = mouseX >= x + 3 && mouseX <= x + listWidth - 3 && mouseY >= rowTop - 1 && mouseY <= rowTop + 12;
            boolean selected = i == this.selectedIndex;
            // Background priority: selected, then hovered, then alternating stripes by row parity.
            int rowBg = selected ? 0x82406D96 : (hovered ? 0x5F2E3F55 : (row % 2 == 0 ? 0x2B1A232F : 0x1E141C25));
            context.method_25294(x + 3, rowTop - 1, x + listWidth - 3, rowTop + 12, rowBg);
            context.method_27535(this.field_22793, class_2561.method_43470(build.name()).method_27692(class_124.field_1065), x + 8, rowTop, 0xFFFFFFFF);
            // Role text is placed 130 px before the list's right edge.
            context.method_27535(this.field_22793, class_2561.method_43470(build.role()).method_27692(class_124.field_1080), x + listWidth - 130, rowTop, 0xFFFFFFFF);
        }

        if (!this.builds.isEmpty()) {
            // Re-clamped each frame so the details always show an existing build.
            this.selectedIndex = Math.max(0, Math.min(this.selectedIndex, this.builds.size() - 1));
            RecommendedBuilds.BuildTemplate selected = this.builds.get(this.selectedIndex);
            // method_44379 with the details panel's inner rectangle and method_44380 are called as
            // a pair around renderDetails.
            context.method_44379(detailsX + 2, y + 18, detailsX + detailsW - 2, y + listHeight - 14);
            renderDetails(context, detailsX, y + 24, detailsW, selected);
            context.method_44380();
        } else {
            context.method_27535(this.field_22793, class_2561.method_43470("No builds available.").method_27692(class_124.field_1063), detailsX + 8, y + 24, 0xFFFFFFFF);
        }

        // Page is shown 1-based, e.g. "Page 1/3".
        context.method_27535(this.field_22793, class_2561.method_43470("Page " + (this.page + 1) + "/" + totalPages + "  [LEFT/RIGHT]").method_27692(class_124.field_1065), x + 6, y + listHeight - 10, 0xFFFFFFFF);
        context.method_27535(this.field_22793,
                class_2561.method_43470("[UP/DOWN] select  [G] claim build  [R] codex  [M] metrics  [Y] mastery  [O] family").method_27692(class_124.field_1063),
                detailsX + 8, y + listHeight - 10, 0xFFFFFFFF);
        // Parent drawing runs after all custom panels and text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Stacks name, role and style, the three rune groups, the reason and the counterplay. Each
     * wrapped block returns the next free y, which feeds the following call; wrapWidth is never
     * below 120.
     */
    private void renderDetails(class_332 context, int x, int y, int width, RecommendedBuilds.BuildTemplate build) {
        int lineY = y;
        int wrapWidth = Math.max(120, width - 16);
        context.method_27535(this.field_22793, class_2561.method_43470(build.name()).method_27692(class_124.field_1065), x + 8, lineY, 0xFFFFFFFF);
        lineY += 12;
        context.method_27535(this.field_22793, class_2561.method_43470(build.role() + " | " + build.style()).method_27692(class_124.field_1080), x + 8, lineY, 0xFFFFFFFF);
        lineY += 14;
        lineY = drawWrappedLine(context, x + 8, lineY, wrapWidth, class_2561.method_43470("Weapon: ").method_27692(class_124.field_1054).method_10852(formatRunes(build.weaponRunes())));
        lineY = drawWrappedLine(context, x + 8, lineY, wrapWidth, class_2561.method_43470("Armor: ").method_27692(class_124.field_1054).method_10852(formatRunes(build.armorRunes())));
        lineY = drawWrappedLine(context, x + 8, lineY, wrapWidth, class_2561.method_43470("Shield/Utility: ").method_27692(class_124.field_1054).method_10852(formatRunes(build.supportRunes())));
        lineY += 4;
        lineY = drawWrappedLine(context, x + 8, lineY, wrapWidth, class_2561.method_43470("Why it works: ").method_27692(class_124.field_1075).method_10852(class_2561.method_43470(build.reason())));
        lineY += 2;
        drawWrappedLine(context, x + 8, lineY, wrapWidth, class_2561.method_43470("Counterplay: ").method_27692(class_124.field_1061).method_10852(class_2561.method_43470(build.weakness())));
    }

    /**
     * Splits the text to the given width with method_1728 and draws each piece 10 px apart,
     * returning the y after the last piece plus 1. Three pieces starting at y 100 return 131, and
     * an empty split returns y+1.
     */
    private int drawWrappedLine(class_332 context, int x, int y, int width, class_2561 text) {
        for (class_5481 line : this.field_22793.method_1728(text, width)) {
            context.method_35720(this.field_22793, line, x, y, 0xFFFFFFFF);
            y += 10;
        }
        return y + 1;
    }

    /**
     * An empty list shows a grey "None"; otherwise rune names are joined by grey ", " separators
     * with no trailing comma.
     */
    private class_5250 formatRunes(List<String> runeIds) {
        if (runeIds.isEmpty()) {
            return class_2561.method_43470("None").method_27692(class_124.field_1063);
        }
        class_5250 out = class_2561.method_43473();
        for (int i = 0; i < runeIds.size(); i++) {
            out.method_10852(runeName(runeIds.get(i)).method_27692(class_124.field_1068));
            if (i < runeIds.size() - 1) {
                out.method_10852(class_2561.method_43470(", ").method_27692(class_124.field_1063));
            }
        }
        return out;
    }

    /**
     * An id with no registered rune is shown lower-cased, without a tier suffix.
     */
    private class_5250 runeName(String id) {
        RuneDefinition rune = RuneRegistry.byId(id).orElse(null);
        if (rune == null) {
            return class_2561.method_43470(id.toLowerCase(Locale.ROOT));
        }
        // This may be null when field_1724 is null, and it is passed on as is. Both branches show
        // the tier /runedelta buildkit applies, min(5, maxTier): a rune whose max is 3 shows T3.
        UUID playerUuid = playerUuid();
        String tier = " (T" + Math.min(5, rune.maxTier()) + ")";
        // Unless isCreativeViewer holds, a rune not fully discovered for this player shows its
        // discovery-progress text and a bracketed progress label before the tier.
        if (!isCreativeViewer() && !RuneDiscoveryFeature.isFullyDiscovered(playerUuid, rune.id())) {
            return class_2561.method_43470("")
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressText(rune.name(), playerUuid, rune.id(), class_124.field_1068, class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [" + RuneDiscoveryFeature.progressLabel(playerUuid, rune.id()) + "]").method_27692(class_124.field_1063))
                    .method_10852(class_2561.method_43470(tier).method_27692(class_124.field_1080));
        }
        return class_2561.method_43470(rune.name() + tier);
    }

    private void snapPageToSelection() {
        // Integer division puts the selection on its page: index 9 with pageSize 4 gives page 2.
        this.page = this.selectedIndex / pageSize();
    }

    private int pageSize() {
        // Rows that fit below the 36 px of header and footer, at 17 px each; listHeight 414 gives
        // 378/17 = 22. The result is never below 4.
        int availableRows = Math.max(4, (this.listHeight - 36) / 17);
        return Math.max(4, availableRows);
    }

    private UUID playerUuid() {
        class_310 mc = class_310.method_1551();
        // Null when there is no local player, such as before a world is joined.
        return mc.field_1724 == null ? null : mc.field_1724.method_5667();
    }

    private boolean isCreativeViewer() {
        class_1657 player = class_310.method_1551().field_1724;
        // False without a local player, so the discovery checks in runeName apply.
        return player != null && player.method_31549().field_7477;
    }
}
