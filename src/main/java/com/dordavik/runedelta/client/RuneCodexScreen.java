package com.dordavik.runedelta.client;

import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneDiscoveryFeature;
import com.dordavik.runedelta.feature.RuneMasteryFeature;
import com.dordavik.runedelta.rune.RuneCondition;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneFamily;
import com.dordavik.runedelta.rune.RuneRegistry;
import com.dordavik.runedelta.rune.RuneTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Client-only screen whose state is all per instance, so each new codex starts with no filters,
 * page 0 and rarity sorting, plus any initial search text.
 */
@Environment(EnvType.CLIENT)
public class RuneCodexScreen extends class_437 {
    /**
     * Each constant pairs the label shown after "Sort[S]:" with the ordering filteredRunes
     * applies; RARITY and FAMILY break ties by name so equal keys still come out alphabetically.
     */
    @Environment(EnvType.CLIENT)
    private enum SortMode {
        /**
         * Sorts by rarity rank ascending, so lower rank values are listed first.
         */
        RARITY("Rarity", Comparator.comparing((RuneDefinition r) -> r.rarity().rank()).thenComparing(RuneDefinition::name)),
        NAME("Name", Comparator.comparing(RuneDefinition::name)),
        FAMILY("Family", Comparator.comparing((RuneDefinition r) -> r.family().display()).thenComparing(RuneDefinition::name));

        private final String display;
        private final Comparator<RuneDefinition> comparator;

        SortMode(String display, Comparator<RuneDefinition> comparator) {
            this.display = display;
            this.comparator = comparator;
        }

        private Comparator<RuneDefinition> comparator() {
            return this.comparator;
        }

        /**
         * Cycles RARITY, NAME, FAMILY and back to RARITY on each S press; the switch must cover
         * every constant, so a new mode also needs a case here.
         */
        private SortMode next() {
            return switch (this) {
                case RARITY -> NAME;
                case NAME -> FAMILY;
                case FAMILY -> RARITY;
            };
        }
    }

    /**
     * Index 0 is null and means no family restriction; familyIndex walks this array modulo its
     * length, so a family only becomes selectable if it is listed here.
     */
    private static final RuneFamily[] FAMILY_FILTERS = {
        null, RuneFamily.BURST, RuneFamily.CONTROL, RuneFamily.CURSED,
        RuneFamily.DOT, RuneFamily.HARVEST, RuneFamily.MOBILITY,
        RuneFamily.SHADOW, RuneFamily.SUSTAIN, RuneFamily.UTILITY
    };
    /**
     * Index 0, ANY, turns the target filter off in filteredRunes; targetIndex wraps modulo this
     * array's length.
     */
    private static final RuneTarget[] TARGET_FILTERS = {
        RuneTarget.ANY, RuneTarget.MELEE, RuneTarget.AXE, RuneTarget.RANGED, RuneTarget.TOOL, RuneTarget.ARMOR, RuneTarget.SHIELD
    };

    /**
     * Stays null if init failed before creating it, which is why the key, char and filter code all
     * null-check it.
     */
    private class_342 searchField;
    private int familyIndex = 0;
    private int targetIndex = 0;
    /**
     * Can overshoot the last page after a RIGHT press; renderSafe and findRuneAt clamp it to
     * totalPages - 1 before using it.
     */
    private int page = 0;
    private SortMode sortMode = SortMode.RARITY;
    /**
     * Top-left corner of the info icon from the last frame, or -1 when no details rune was drawn,
     * which makes the click handler skip the icon test.
     */
    private int infoIconX = -1;
    private int infoIconY = -1;
    private int infoIconW = 12;
    private int infoIconH = 12;
    private boolean showingInfo = false;
    /**
     * Rune shown in the modal overlay; it only matters while showingInfo is true, and the two are
     * set and cleared together.
     */
    private RuneDefinition infoRune;
    /**
     * Rune shown in the details panel during the last frame, read by the click handler so the info
     * icon opens that same rune.
     */
    private RuneDefinition currentDetailsRune;
    /**
     * These defaults hold until the first render overwrites them; pageSize and findRuneAt read
     * them, so both follow the geometry of the most recent frame.
     */
    private int listX = 12;
    private int listY = 44;
    private int listWidth = 320;
    private int listHeight = 216;
    /**
     * Once true, renderSafe draws only the error page instead of the codex.
     */
    private boolean codexError = false;
    private String codexErrorMessage = "";
    /**
     * Text used to prefill the search field; never null after construction.
     */
    private final String initialSearch;

    public RuneCodexScreen() {
        this(null);
    }

    public RuneCodexScreen(String initialSearch) {
        super(class_2561.method_43470("Rune Codex"));
        // A null argument becomes an empty string and outer whitespace is dropped, so init only
        // prefills when there is real text.
        this.initialSearch = initialSearch == null ? "" : initialSearch.trim();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        try {
            RuneRegistry.bootstrap();
            // The field is 244 pixels wide and starts at half the screen width minus 122, which
            // centres it at y 18.
            this.searchField = new class_342(this.field_22793, this.field_22789 / 2 - 122, 18, 244, 18, class_2561.method_43470("Search"));
            this.searchField.method_47404(class_2561.method_43470("Search id/name/family..."));
            if (!this.initialSearch.isBlank()) {
                this.searchField.method_1852(this.initialSearch);
                this.page = 0;
            }
            // Registered as a child of the screen so that the base screen takes care of it from
            // then on.
            this.method_37063(this.searchField);
            // Clears any earlier error, so a successful re-initialisation brings back the normal
            // view.
            this.codexError = false;
            this.codexErrorMessage = "";
        } catch (Throwable t) {
            this.codexError = true;
            this.codexErrorMessage = t.getClass().getSimpleName() + ": " + (t.getMessage() == null ? "" : t.getMessage());
            RuneDeltaMod.LOGGER.error("Rune Codex init crashed.", t);
        }
    }

    /**
     * Keys are handled in strict priority: closing the overlay, then the focused search field,
     * then the single-key shortcuts, then the base screen.
     */
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (this.showingInfo && (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_I || key == GLFW.GLFW_KEY_ENTER)) {
            this.showingInfo = false;
            this.infoRune = null;
            return true;
        }
        // A key the focused field consumes has edited the query, so the page goes back to 0 to
        // show results from the start.
        if (this.searchField != null && this.searchField.method_25370()) {
            if (this.searchField.method_25404(input)) {
                this.page = 0;
                return true;
            }
            // These shortcut keys are swallowed while the field has focus, so typing those letters
            // does not also cycle filters, reset them or switch screens.
            if (key == GLFW.GLFW_KEY_F || key == GLFW.GLFW_KEY_T || key == GLFW.GLFW_KEY_S || key == GLFW.GLFW_KEY_B || key == GLFW.GLFW_KEY_M || key == GLFW.GLFW_KEY_Y || key == GLFW.GLFW_KEY_O || key == GLFW.GLFW_KEY_HOME) {
                return true;
            }
        }

        // Filter and sort changes reset the page because the old page may not exist in the new
        // list.
        if (key == GLFW.GLFW_KEY_F) {
            this.familyIndex = (this.familyIndex + 1) % FAMILY_FILTERS.length;
            this.page = 0;
            return true;
        }
        if (key == GLFW.GLFW_KEY_T) {
            this.targetIndex = (this.targetIndex + 1) % TARGET_FILTERS.length;
            this.page = 0;
            return true;
        }
        if (key == GLFW.GLFW_KEY_S) {
            this.sortMode = this.sortMode.next();
            this.page = 0;
            return true;
        }
        // No upper bound here; the next render or click clamps the page to the last one.
        if (key == GLFW.GLFW_KEY_RIGHT) {
            this.page++;
            return true;
        }
        if (key == GLFW.GLFW_KEY_LEFT) {
            this.page = Math.max(0, this.page - 1);
            return true;
        }
        // Resets page, both filters and the sort mode, but leaves the search text as it is.
        if (key == GLFW.GLFW_KEY_HOME) {
            this.page = 0;
            this.familyIndex = 0;
            this.targetIndex = 0;
            this.sortMode = SortMode.RARITY;
            return true;
        }
        // B, M, Y and O each replace this screen with a newly created screen.
        if (key == GLFW.GLFW_KEY_B) {
            class_310.method_1551().method_1507(new RuneBuildsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_M) {
            class_310.method_1551().method_1507(new RuneMetricsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_Y) {
            class_310.method_1551().method_1507(new RuneMasteryScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_O) {
            class_310.method_1551().method_1507(new RuneFamilyMasteryScreen());
            return true;
        }
        // Keys not handled above fall through to the base screen.
        return super.method_25404(input);
    }

    /**
     * Typed characters go to the focused search field first; any character it accepts changes the
     * query and resets the page.
     */
    public boolean method_25400(class_11905 input) {
        if (this.searchField != null && this.searchField.method_25370() && this.searchField.method_25400(input)) {
            this.page = 0;
            return true;
        }
        return super.method_25400(input);
    }

    /**
     * Wraps renderSafe so that a crash mid-frame is logged, puts the screen into its error state
     * and paints a crash notice over whatever was already drawn; from the next frame on,
     * renderSafe shows its own error page.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            this.renderSafe(context, mouseX, mouseY, delta);
        } catch (Throwable t) {
            this.codexError = true;
            this.codexErrorMessage = t.getClass().getSimpleName() + ": " + (t.getMessage() == null ? "" : t.getMessage());
            RuneDeltaMod.LOGGER.error("Rune Codex render crashed.", t);
            // The full-screen translucent backdrop goes down first so the three centred lines stay
            // readable.
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0101218);
            context.method_27534(this.field_22793, class_2561.method_43470("Rune Codex crashed").method_27692(class_124.field_1061), this.field_22789 / 2, this.field_22790 / 2 - 8, -1);
            context.method_27534(this.field_22793, class_2561.method_43470(this.codexErrorMessage).method_27692(class_124.field_1080), this.field_22789 / 2, this.field_22790 / 2 + 6, -1);
            context.method_27534(this.field_22793, class_2561.method_43470("Press ESC to close").method_27692(class_124.field_1063), this.field_22789 / 2, this.field_22790 / 2 + 20, -1);
        }
    }

    private void renderSafe(class_332 context, int mouseX, int mouseY, float delta) {
        // The error page comes from init or from an earlier render crash; nothing else is drawn,
        // and the base render is skipped too.
        if (this.codexError) {
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0101218);
            context.method_27534(this.field_22793, class_2561.method_43470("Rune Codex failed to render").method_27692(class_124.field_1061), this.field_22789 / 2, this.field_22790 / 2 - 8, 0xFFFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470(this.codexErrorMessage).method_27692(class_124.field_1080), this.field_22789 / 2, this.field_22790 / 2 + 6, 0xFFFFFFFF);
            context.method_27534(this.field_22793, class_2561.method_43470("Press ESC to close").method_27692(class_124.field_1063), this.field_22789 / 2, this.field_22790 / 2 + 20, 0xFFFFFFFF);
            return;
        }

        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0121720);

        // The filtered list is rebuilt from the registry every frame, so filter, sort and search
        // changes show at once.
        List<RuneDefinition> filtered = this.filteredRunes();
        this.scanDiscoveredRuneIds();
        // Pages needed for the list, at least one even when it is empty: 23 matches at 10 per page
        // gives ceil(2.3) = 3.
        int totalPages = Math.max(1, (int) Math.ceil((double) filtered.size() / this.pageSize()));
        // Clamps the page into 0..totalPages-1, undoing an overshoot from RIGHT or a list that has
        // shrunk.
        if (this.page >= totalPages) {
            this.page = totalPages - 1;
        }
        if (this.page < 0) {
            this.page = 0;
        }

        // The two panels share the width minus a 12-pixel margin each side. At width 640,
        // panelTotalWidth is 616, the list is max(260, 302) = 302 wide, and the details panel
        // starts at 12 + 302 + 8 = 322 with 306 pixels. On narrow screens the 260 minimum keeps
        // the list usable and the details panel gets what is left.
        int panelGap = 8;
        int panelTotalWidth = this.field_22789 - 24;
        int x = Math.max(0, (this.field_22789 - panelTotalWidth) / 2);
        int y = 40;
        // Stored so that pageSize and findRuneAt work with this frame's geometry.
        this.listX = x;
        this.listY = y;
        this.listWidth = Math.max(260, panelTotalWidth / 2 - 6);
        // Leaves 26 pixels at the bottom and never goes below 120, so at least (120 - 36) / 17 = 4
        // rows fit.
        this.listHeight = Math.max(120, this.field_22790 - y - 26);
        int detailsX = x + this.listWidth + panelGap;
        int detailsW = panelTotalWidth - this.listWidth - panelGap;

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 6, -1);

        // The three filter labels split the list width into columns of max(80, listWidth / 3 - 10)
        // pixels, 8 apart; with a 302-wide list each column is 90 wide and they start at x 14, 112
        // and 210.
        RuneFamily family = FAMILY_FILTERS[this.familyIndex];
        RuneTarget target = TARGET_FILTERS[this.targetIndex];
        this.drawTrimmed(context, class_2561.method_43470("Family[F]: " + (family == null ? "Any" : family.display())).method_27692(class_124.field_1075), 14, 46, Math.max(80, this.listWidth / 3 - 10));
        this.drawTrimmed(context, class_2561.method_43470("Target[T]: " + target.display()).method_27692(class_124.field_1075), 14 + (Math.max(80, this.listWidth / 3 - 10) + 8), 46, Math.max(80, this.listWidth / 3 - 10));
        this.drawTrimmed(context, class_2561.method_43470("Sort[S]: " + this.sortMode.display).method_27692(class_124.field_1075), 14 + (Math.max(80, this.listWidth / 3 - 10) + 8) * 2, 46, Math.max(80, this.listWidth / 3 - 10));

        context.method_25294(x, y + 16, x + this.listWidth, y + this.listHeight, 0x8A0E1520);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + this.listHeight, 0x8F0A1118);
        // One-pixel gold rule along the top edge of each panel.
        context.method_25294(x, y + 16, x + this.listWidth, y + 17, 0xA0D3A74F);
        context.method_25294(detailsX, y + 16, detailsX + detailsW, y + 17, 0xA0D3A74F);

        // Only the current page's slice from start to end is drawn; end is capped at the list
        // size, so the last page may be short.
        int start = this.page * this.pageSize();
        int end = Math.min(start + this.pageSize(), filtered.size());
        int rowY = y + 22;
        int hoveredIndex = -1;

        // Clips drawing to the list's inner area so long rows cannot spill into the details panel;
        // the clip is ended right after the loop.
        context.method_44379(x + 3, y + 18, x + this.listWidth - 3, y + this.listHeight - 2);
        for (int i = start; i < end; i++) {
            RuneDefinition rune = filtered.get(i);
            int row = i - start;
            // Rows are 17 pixels apart starting at y + 22, and each hover band runs from rowTop -
            // 1 to rowTop + 12; findRuneAt repeats this exact geometry, so both must change
            // together.
            int rowTop = rowY + row * 17;
            boolean has = this.isFullyDiscovered(rune.id());
            boolean hovered = mouseX >= x + 3 && mouseX <= x + this.listWidth - 3 && mouseY >= rowTop - 1 && mouseY <= rowTop + 12;
            if (hovered) {
                hoveredIndex = i;
            }
            // Hover shading wins over the alternating even and odd row colours.
            int rowBg = hovered ? 0x5F2E3F55 : ((row % 2 == 0) ? 0x2B1A232F : 0x1E141C25);
            context.method_25294(x + 3, rowTop - 1, x + this.listWidth - 3, rowTop + 12, rowBg);

            class_124 markColor = has ? class_124.field_1060 : class_124.field_1063;
            // The right 120 pixels hold the tier and rarity text; the name gets the rest of the
            // width minus 22 pixels of padding, but never less than 40.
            int rightInfoWidth = 120;
            int nameWidth = Math.max(40, this.listWidth - rightInfoWidth - 22);
            this.drawTrimmed(context, class_2561.method_43470(has ? "COL " : "MISS ").method_27692(markColor)
                    .method_10852(has
                        ? class_2561.method_43470(rune.name()).method_27692(rune.rarity().color())
                        : RuneDiscoveryFeature.obfuscatedProgressTextByRune(rune.name(), this.discoveryUses(rune.id()), rune.id(), rune.rarity().color(), class_124.field_1080)),
                    x + 8, rowTop, nameWidth);
            // Right column, starting rightInfoWidth + 8 pixels left of the list's right edge,
            // showing the tier range and rarity.
            this.drawTrimmed(context, class_2561.method_43470("T1-" + rune.maxTier() + " | " + rune.rarity().display()).method_27692(class_124.field_1080), x + this.listWidth - rightInfoWidth - 8, rowTop, rightInfoWidth);
        }
        context.method_44380();

        // The details panel follows the hovered row and otherwise falls back to the first rune of
        // the current page; it is null only when nothing matches.
        RuneDefinition detailsRune = null;
        if (hoveredIndex >= 0 && hoveredIndex < filtered.size()) {
            detailsRune = filtered.get(hoveredIndex);
        } else if (!filtered.isEmpty()) {
            detailsRune = filtered.get(start);
        }
        this.currentDetailsRune = detailsRune;

        int detailY = y + 24;
        // Reset every frame so that the icon can only be clicked while a details rune is drawn.
        this.infoIconX = -1;
        this.infoIconY = -1;
        if (detailsRune != null) {
            boolean discoveredRune = this.isFullyDiscovered(detailsRune.id());
            int detailLeft = detailsX + 8;
            int detailRight = detailsX + detailsW - 8;
            // Leaves 16 pixels for the info icon beside the text, with a floor of 60.
            int detailTextWidth = Math.max(60, detailRight - detailLeft - 16);
            // The details clip ends 40 pixels above the panel bottom, so the discovery count and
            // key hints drawn below it stay visible.
            int detailClipBottom = y + this.listHeight - 40;

            context.method_44379(detailsX + 2, y + 18, detailsX + detailsW - 2, detailClipBottom);
            this.drawTrimmed(context, (discoveredRune
                    ? class_2561.method_43470(detailsRune.name()).method_27692(detailsRune.rarity().color())
                    : RuneDiscoveryFeature.obfuscatedProgressTextByRune(detailsRune.name(), this.discoveryUses(detailsRune.id()), detailsRune.id(), detailsRune.rarity().color(), class_124.field_1080))
                    .method_10852(class_2561.method_43470(" [" + detailsRune.rarity().display() + "]").method_27692(class_124.field_1080)),
                detailLeft, detailY, detailTextWidth);

            // The 12x12 icon sits 20 pixels in from the panel's right edge, one pixel above the
            // name line; its position is kept for the click handler.
            this.infoIconX = detailsX + detailsW - 20;
            this.infoIconY = detailY - 1;
            boolean infoHover = mouseX >= this.infoIconX && mouseX <= this.infoIconX + this.infoIconW && mouseY >= this.infoIconY && mouseY <= this.infoIconY + this.infoIconH;
            context.method_25294(this.infoIconX, this.infoIconY, this.infoIconX + this.infoIconW, this.infoIconY + this.infoIconH, infoHover ? 0xAA3A4C66 : 0x88304057);
            context.method_27534(this.field_22793, class_2561.method_43470("i").method_27692(class_124.field_1075), this.infoIconX + this.infoIconW / 2, this.infoIconY + 2, -1);

            // Each drawWrapped call returns the y below its last line, so the sections that follow
            // stack without overlapping.
            detailY += 14;
            detailY = this.drawWrapped(context, class_2561.method_43470("Family: " + detailsRune.family().display()).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            // Target names are joined with commas, and an empty target list reads Any.
            detailY = this.drawWrapped(context, class_2561.method_43470("Targets: " + detailsRune.safeTargets().stream().map(RuneTarget::display).reduce((a, b) -> a + ", " + b).orElse("Any")).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            detailY = this.drawWrapped(context, class_2561.method_43470("Discovery Progress: " + RuneDiscoveryFeature.progressLabel(this.currentPlayerUuid(), detailsRune.id())).method_27692(class_124.field_1065), detailLeft, detailY, detailTextWidth);
            String sourceHint = RuneDiscoveryFeature.sourceHintText(detailsRune);
            // A blank source hint is skipped entirely rather than leaving an empty line.
            if (!sourceHint.isBlank()) {
                detailY = this.drawWrapped(context, discoveredRune
                    ? class_2561.method_43470(sourceHint).method_27692(class_124.field_1080)
                    : RuneDiscoveryFeature.obfuscatedProgressTextByRune(sourceHint, this.discoveryUses(detailsRune.id()), detailsRune.id(), class_124.field_1080, class_124.field_1063), detailLeft, detailY, detailTextWidth);
            }
            detailY += 2;
            // Tier 1 and max-tier descriptions are compared so that the Max Tier line only appears
            // when it differs from tier 1.
            String t1 = detailsRune.describeTier(1);
            String tMax = detailsRune.describeTier(detailsRune.maxTier());
            if (discoveredRune) {
                detailY = this.drawWrapped(context, class_2561.method_43470("Effect: " + RuneDiscoveryFeature.exactEffectText(detailsRune, 1)).method_27692(class_124.field_1078), detailLeft, detailY, detailTextWidth);
                if (!t1.equals(tMax)) {
                    detailY = this.drawWrapped(context, class_2561.method_43470("Max Tier: " + RuneDiscoveryFeature.exactEffectText(detailsRune, detailsRune.maxTier())).method_27692(class_124.field_1078), detailLeft, detailY, detailTextWidth);
                }
                detailY = this.drawWrapped(context, class_2561.method_43470(RuneDiscoveryFeature.codexFlavorText(detailsRune)).method_27692(class_124.field_1064), detailLeft, detailY, detailTextWidth);
                detailY = this.drawWrapped(context, class_2561.method_43470(RuneDiscoveryFeature.codexLoreText(detailsRune)).method_27692(class_124.field_1062), detailLeft, detailY, detailTextWidth);
            } else {
                detailY = this.drawWrapped(context, class_2561.method_43470("Effect: ").method_27692(class_124.field_1078)
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressTextByRune(t1, this.discoveryUses(detailsRune.id()), detailsRune.id(), class_124.field_1078, class_124.field_1063)), detailLeft, detailY, detailTextWidth);
                if (!t1.equals(tMax)) {
                    detailY = this.drawWrapped(context, class_2561.method_43470("Max Tier: ").method_27692(class_124.field_1078)
                        .method_10852(RuneDiscoveryFeature.obfuscatedProgressTextByRune(tMax, this.discoveryUses(detailsRune.id()), detailsRune.id(), class_124.field_1078, class_124.field_1063)), detailLeft, detailY, detailTextWidth);
                }
                detailY = this.drawWrapped(context, RuneDiscoveryFeature.obfuscatedProgressTextByRune(RuneDiscoveryFeature.codexFlavorText(detailsRune), this.discoveryUses(detailsRune.id()), detailsRune.id(), class_124.field_1064, class_124.field_1063), detailLeft, detailY, detailTextWidth);
                detailY = this.drawWrapped(context, RuneDiscoveryFeature.obfuscatedProgressTextByRune(RuneDiscoveryFeature.codexLoreText(detailsRune), this.discoveryUses(detailsRune.id()), detailsRune.id(), class_124.field_1062, class_124.field_1063), detailLeft, detailY, detailTextWidth);
            }
            detailY += 2;
            // The Stats heading is drawn without wrapping, so y is advanced by hand by 11 pixels.
            context.method_27535(this.field_22793, class_2561.method_43470("Stats").method_27692(class_124.field_1065), detailLeft, detailY, -1);
            detailY += 11;
            detailY = this.drawWrapped(context, class_2561.method_43470("Tier Range: 1-" + detailsRune.maxTier()).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            // Chances come from the registry as percentages; for an undiscovered rune both are
            // scaled by the player's multiplier, so 20.0 with a multiplier of 0.5 shows as 10.0%.
            double t1Chance = RuneRegistry.activationChancePercent(detailsRune.id(), 1);
            double tMaxChance = RuneRegistry.activationChancePercent(detailsRune.id(), detailsRune.maxTier());
            if (!discoveredRune) {
                double penalty = RuneMasteryFeature.undiscoveredPenaltyMultiplier(this.currentPlayerUuid());
                t1Chance *= penalty;
                tMaxChance *= penalty;
            }
            detailY = this.drawWrapped(context, class_2561.method_43470("Proc Chance T1: " + this.formatPct(t1Chance)).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            detailY = this.drawWrapped(context, class_2561.method_43470("Proc Chance T" + detailsRune.maxTier() + ": " + this.formatPct(tMaxChance)).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            if (!discoveredRune) {
                // The multiplier is shown as a rounded whole percentage, for example 0.5 becomes
                // 50.
                int pct = (int) Math.round(RuneMasteryFeature.undiscoveredPenaltyMultiplier(this.currentPlayerUuid()) * 100.0);
                detailY = this.drawWrapped(context, class_2561.method_43470("Undiscovered penalty active: " + pct + "% proc rate").method_27692(class_124.field_1061), detailLeft, detailY, detailTextWidth);
            }
            // The returned y is not kept because this is the last line in the panel.
            this.drawWrapped(context, class_2561.method_43470("Condition: " + detailsRune.condition().getDescription()).method_27692(class_124.field_1080), detailLeft, detailY, detailTextWidth);
            context.method_44380();
        } else {
            context.method_27535(this.field_22793, class_2561.method_43470("No runes match current filters.").method_27692(class_124.field_1063), detailsX + 8, detailY, -1);
        }

        // Pages are shown counting from 1, so internal page 0 of three reads Page 1/3.
        context.method_27535(this.field_22793, class_2561.method_43470("Page " + (this.page + 1) + "/" + totalPages + "  [LEFT/RIGHT]").method_27692(class_124.field_1065), x + 6, y + this.listHeight - 10, -1);
        // Counts fully discovered runes against the whole registry, not against the filtered list.
        context.method_27535(this.field_22793, class_2561.method_43470("Discovered: " + this.discoveredFullCount() + "/" + RuneRegistry.all().size()).method_27692(class_124.field_1054), detailsX + 8, y + this.listHeight - 46, -1);
        this.drawTrimmed(context, class_2561.method_43470("[B] builds  [M] metrics  [Y] mastery  [O] family").method_27692(class_124.field_1063), detailsX + 8, y + this.listHeight - 34, Math.max(80, detailsW - 16));
        this.drawTrimmed(context, class_2561.method_43470("Home = reset filters").method_27692(class_124.field_1063), detailsX + 8, y + this.listHeight - 22, Math.max(80, detailsW - 16));
        this.drawTrimmed(context, class_2561.method_43470("[I] hovered book entry").method_27692(class_124.field_1063), detailsX + 8, y + this.listHeight - 10, Math.max(80, detailsW - 16));

        // The overlay is drawn after both panels so that it covers them.
        if (this.showingInfo && this.infoRune != null) {
            this.renderInfoOverlay(context, this.infoRune);
        }

        // The base render runs last, so whatever it draws lands on top of the codex and the
        // overlay.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private int drawWrapped(class_332 context, class_2561 text, int x, int y, int width) {
        for (class_5481 line : this.field_22793.method_1728(text, Math.max(30, width))) {
            context.method_35720(this.field_22793, line, x, y, -1);
            y += 10;
        }
        return y;
    }

    /**
     * Draws text on one line within maxWidth; when it is too wide, the string is cut to maxWidth
     * minus the ellipsis width and the ellipsis is drawn at that offset. Widths of 8 or less draw
     * nothing. The cut text is rebuilt from the plain string, so styling such as colour is not
     * carried over.
     */
    private void drawTrimmed(class_332 context, class_2561 text, int x, int y, int maxWidth) {
        if (maxWidth <= 8) {
            return;
        }
        if (this.field_22793.method_27525(text) <= maxWidth) {
            context.method_27535(this.field_22793, text, x, y, -1);
            return;
        }
        String clipped = this.field_22793.method_27523(text.getString(), Math.max(4, maxWidth - this.field_22793.method_1727("...")));
        context.method_27535(this.field_22793, class_2561.method_43470(clipped), x, y, -1);
        context.method_27535(this.field_22793, class_2561.method_43470("..."), x + Math.max(0, maxWidth - this.field_22793.method_1727("...")), y, -1);
    }

    /**
     * A click while the overlay is open only closes it, whatever the button or position. Otherwise
     * a left click on the info icon opens the overlay for the details rune, and a left click on a
     * list row opens it for that row's rune. Any other click goes to the base screen.
     */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        if (this.showingInfo) {
            this.showingInfo = false;
            this.infoRune = null;
            return true;
        }
        // infoIconX >= 0 rules out frames that drew no details rune, so a stale icon position is
        // never hit.
        if (button == 0 && this.infoIconX >= 0 && mouseX >= this.infoIconX && mouseX <= this.infoIconX + this.infoIconW && mouseY >= this.infoIconY && mouseY <= this.infoIconY + this.infoIconH && this.currentDetailsRune != null) {
            this.infoRune = this.currentDetailsRune;
            this.showingInfo = true;
            return true;
        }
        if (button == 0) {
            RuneDefinition clicked = this.findRuneAt(mouseX, mouseY);
            if (clicked != null) {
                this.infoRune = clicked;
                this.showingInfo = true;
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    /**
     * Hit-tests a point against the rows of the current page, using the geometry stored by the
     * last render. Returns null for an empty list or a point outside every row's band. The page is
     * clamped here as well, since a RIGHT press may have overshot since the last frame.
     */
    private RuneDefinition findRuneAt(double mouseX, double mouseY) {
        List<RuneDefinition> filtered = this.filteredRunes();
        if (filtered.isEmpty()) {
            return null;
        }
        int totalPages = Math.max(1, (int) Math.ceil((double) filtered.size() / this.pageSize()));
        if (this.page >= totalPages) {
            this.page = totalPages - 1;
        }
        if (this.page < 0) {
            this.page = 0;
        }
        int start = this.page * this.pageSize();
        int end = Math.min(start + this.pageSize(), filtered.size());
        int rowY = this.listY + 22;
        for (int i = start; i < end; i++) {
            int row = i - start;
            int rowTop = rowY + row * 17;
            if (mouseX >= this.listX + 3 && mouseX <= this.listX + this.listWidth - 3 && mouseY >= rowTop - 1 && mouseY <= rowTop + 12) {
                return filtered.get(i);
            }
        }
        return null;
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot in every locale; 12.345 becomes "12.3%".
     */
    private String formatPct(double value) {
        return String.format(Locale.ROOT, "%.1f%%", value);
    }

    /**
     * Draws a centred box over a darkening layer, at most 480 by 250 and otherwise 40 pixels
     * smaller than the screen in each direction. Text sections wrap to the box width minus 20.
     * Once the cursor passes 12 pixels above the box bottom the method returns, dropping every
     * remaining section, but the statistics block at the end is drawn without that check.
     */
    private void renderInfoOverlay(class_332 context, RuneDefinition rune) {
        boolean discovered = this.isFullyDiscovered(rune.id());
        // On a 400x220 screen the box is min(480, 360) = 360 by min(250, 180) = 180, placed at
        // (20, 20).
        int boxW = Math.min(480, this.field_22789 - 40);
        int boxH = Math.min(250, this.field_22790 - 40);
        int boxX = (this.field_22789 - boxW) / 2;
        int boxY = (this.field_22790 - boxH) / 2;
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA070A10);
        context.method_25294(boxX, boxY, boxX + boxW, boxY + boxH, 0xEE111A24);
        context.method_25294(boxX, boxY, boxX + boxW, boxY + 1, 0xBFD3A74F);
        context.method_25294(boxX, boxY + boxH - 1, boxX + boxW, boxY + boxH, 0xBFD3A74F);
        context.method_27535(this.field_22793, class_2561.method_43470(rune.name() + " Details").method_27692(rune.rarity().color()), boxX + 10, boxY + 8, -1);
        // The close hint starts 140 pixels left of the box's right edge.
        context.method_27535(this.field_22793, class_2561.method_43470("Click anywhere to close").method_27692(class_124.field_1063), boxX + boxW - 140, boxY + 8, -1);
        int yCursor = boxY + 26;
        int textWidth = boxW - 20;
        String t1 = rune.describeTier(1);
        String tMax = rune.describeTier(rune.maxTier());
        // Discovered runes show exact text and undiscovered ones the masked form, the same split
        // as in the details panel.
        class_2561 effect = discovered
            ? class_2561.method_43470("Effect: " + RuneDiscoveryFeature.exactEffectText(rune, 1)).method_27692(class_124.field_1075)
            : class_2561.method_43470("Effect: ").method_27692(class_124.field_1075)
                .method_10852(RuneDiscoveryFeature.obfuscatedProgressTextByRune(t1, this.discoveryUses(rune.id()), rune.id(), class_124.field_1075, class_124.field_1063));
        for (class_5481 line : this.field_22793.method_1728(effect, textWidth)) {
            // Returns from the whole overlay, not just this section, once a line would reach the
            // bottom margin.
            if (yCursor > boxY + boxH - 12) {
                return;
            }
            context.method_35720(this.field_22793, line, boxX + 10, yCursor, -1);
            yCursor += 10;
        }
        if (!t1.equals(tMax)) {
            class_2561 maxText = discovered
                ? class_2561.method_43470("Max Tier Effect: " + RuneDiscoveryFeature.exactEffectText(rune, rune.maxTier())).method_27692(class_124.field_1075)
                : class_2561.method_43470("Max Tier Effect: ").method_27692(class_124.field_1075)
                    .method_10852(RuneDiscoveryFeature.obfuscatedProgressTextByRune(tMax, this.discoveryUses(rune.id()), rune.id(), class_124.field_1075, class_124.field_1063));
            for (class_5481 line : this.field_22793.method_1728(maxText, textWidth)) {
                if (yCursor > boxY + boxH - 12) {
                    return;
                }
                context.method_35720(this.field_22793, line, boxX + 10, yCursor, -1);
                yCursor += 10;
            }
        }
        yCursor += 2;
        String sourceHint = RuneDiscoveryFeature.sourceHintText(rune);
        if (!sourceHint.isBlank()) {
            class_2561 source = discovered
                ? class_2561.method_43470(sourceHint).method_27692(class_124.field_1080)
                : RuneDiscoveryFeature.obfuscatedProgressTextByRune(sourceHint, this.discoveryUses(rune.id()), rune.id(), class_124.field_1080, class_124.field_1063);
            for (class_5481 line : this.field_22793.method_1728(source, textWidth)) {
                if (yCursor > boxY + boxH - 12) {
                    return;
                }
                context.method_35720(this.field_22793, line, boxX + 10, yCursor, -1);
                yCursor += 10;
            }
            yCursor += 2;
        }
        class_2561 flavor = discovered
            ? class_2561.method_43470(RuneDiscoveryFeature.codexFlavorText(rune)).method_27692(class_124.field_1064)
            : RuneDiscoveryFeature.obfuscatedProgressTextByRune(RuneDiscoveryFeature.codexFlavorText(rune), this.discoveryUses(rune.id()), rune.id(), class_124.field_1064, class_124.field_1063);
        for (class_5481 line : this.field_22793.method_1728(flavor, textWidth)) {
            if (yCursor > boxY + boxH - 12) {
                return;
            }
            context.method_35720(this.field_22793, line, boxX + 10, yCursor, -1);
            yCursor += 10;
        }
        class_2561 lore = discovered
            ? class_2561.method_43470(RuneDiscoveryFeature.codexLoreText(rune)).method_27692(class_124.field_1062)
            : RuneDiscoveryFeature.obfuscatedProgressTextByRune(RuneDiscoveryFeature.codexLoreText(rune), this.discoveryUses(rune.id()), rune.id(), class_124.field_1062, class_124.field_1063);
        for (class_5481 line : this.field_22793.method_1728(lore, textWidth)) {
            if (yCursor > boxY + boxH - 12) {
                return;
            }
            context.method_35720(this.field_22793, line, boxX + 10, yCursor, -1);
            yCursor += 10;
        }
        yCursor += 4;
        context.method_27535(this.field_22793, class_2561.method_43470("Statistics").method_27692(class_124.field_1065), boxX + 10, yCursor, -1);
        yCursor += 12;
        context.method_27535(this.field_22793, class_2561.method_43470("Tier Range: 1-" + rune.maxTier()).method_27692(class_124.field_1080), boxX + 10, yCursor, -1);
        yCursor += 10;
        context.method_27535(this.field_22793, class_2561.method_43470("Proc Chance T1: " + this.formatPct(RuneRegistry.activationChancePercent(rune.id(), 1))).method_27692(class_124.field_1080), boxX + 10, yCursor, -1);
        yCursor += 10;
        context.method_27535(this.field_22793, class_2561.method_43470("Proc Chance T" + rune.maxTier() + ": " + this.formatPct(RuneRegistry.activationChancePercent(rune.id(), rune.maxTier()))).method_27692(class_124.field_1080), boxX + 10, yCursor, -1);
        yCursor += 10;
        // A condition equal to ALWAYS is labelled Passive, and every other condition is labelled
        // Triggered.
        context.method_27535(this.field_22793, class_2561.method_43470("Trigger: " + (rune.condition() == RuneCondition.ALWAYS ? "Passive" : "Triggered")).method_27692(class_124.field_1080), boxX + 10, yCursor, -1);
        yCursor += 10;
        context.method_27535(this.field_22793, class_2561.method_43470("Condition: " + rune.condition().getDescription()).method_27692(class_124.field_1080), boxX + 10, yCursor, -1);
    }

    /**
     * Builds the matching list in registry order and then sorts it with the current mode. A rune
     * passes when its family equals the selected one or none is selected, when it can take the
     * selected target, and when the search text appears in its lowercase id, name, family and
     * rarity joined by spaces.
     */
    private List<RuneDefinition> filteredRunes() {
        RuneFamily family = FAMILY_FILTERS[this.familyIndex];
        RuneTarget target = TARGET_FILTERS[this.targetIndex];
        String search = this.searchField == null ? "" : this.searchField.method_1882().toLowerCase(Locale.ROOT).trim();
        List<RuneDefinition> out = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (family != null && rune.family() != family) {
                continue;
            }
            // With a target other than ANY selected, a rune still passes if its own targets
            // include ANY or include the selected target.
            if (target != RuneTarget.ANY && !rune.safeTargets().contains(RuneTarget.ANY) && !rune.safeTargets().contains(target)) {
                continue;
            }
            if (!search.isBlank()) {
                // A plain substring test on the joined fields, so a query may also span the space
                // between two of them; the search was already lowercased and trimmed, and a blank
                // search lets every rune through.
                String hay = (rune.id() + " " + rune.name() + " " + rune.family().display() + " " + rune.rarity().display()).toLowerCase(Locale.ROOT);
                if (!hay.contains(search)) {
                    continue;
                }
            }
            out.add(rune);
        }
        out.sort(this.sortMode.comparator());
        return out;
    }

    /**
     * Collects every rune id tied to the player: the ids PlayerRuneState reports, plus rune book
     * ids and applied rune ids read from each slot of the player's inventory and of the
     * method_7274 container, when present, and from the stacks returned by method_6047 and
     * method_6079. Duplicates collapse in the set, and with no player it is empty.
     */
    private Set<String> scanDiscoveredRuneIds() {
        Set<String> out = new HashSet<>();
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return out;
        }

        out.addAll(PlayerRuneState.getDiscovered(client.field_1724.method_5667()));
        for (int i = 0; i < client.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            RuneData.readRuneBookId(stack).ifPresent(out::add);
            out.addAll(RuneData.readAppliedRunes(stack).keySet());
        }
        if (client.field_1724.method_7274() != null) {
            for (int i = 0; i < client.field_1724.method_7274().method_5439(); i++) {
                class_1799 stack = client.field_1724.method_7274().method_5438(i);
                RuneData.readRuneBookId(stack).ifPresent(out::add);
                out.addAll(RuneData.readAppliedRunes(stack).keySet());
            }
        }
        RuneData.readRuneBookId(client.field_1724.method_6047()).ifPresent(out::add);
        RuneData.readRuneBookId(client.field_1724.method_6079()).ifPresent(out::add);
        out.addAll(RuneData.readAppliedRunes(client.field_1724.method_6079()).keySet());
        out.addAll(RuneData.readAppliedRunes(client.field_1724.method_6047()).keySet());
        return out;
    }

    /**
     * Null when there is no player; callers pass the value on to the discovery and mastery
     * features as it is.
     */
    private UUID currentPlayerUuid() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return null;
        }
        return client.field_1724.method_5667();
    }

    private int discoveryUses(String runeId) {
        return RuneDiscoveryFeature.discoveryUses(this.currentPlayerUuid(), runeId);
    }

    /**
     * Every rune counts as discovered while isCreativeViewer holds; otherwise the discovery
     * feature decides for the current player.
     */
    private boolean isFullyDiscovered(String runeId) {
        if (this.isCreativeViewer()) {
            return true;
        }
        return RuneDiscoveryFeature.isFullyDiscovered(this.currentPlayerUuid(), runeId);
    }

    /**
     * Returns the registry size directly in the isCreativeViewer case, and otherwise counts the
     * runes that pass isFullyDiscovered.
     */
    private int discoveredFullCount() {
        if (this.isCreativeViewer()) {
            return RuneRegistry.all().size();
        }
        int count = 0;
        for (RuneDefinition rune : RuneRegistry.all()) {
            if (this.isFullyDiscovered(rune.id())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only when a player exists and its abilities have field_7477 set; false when there is no
     * player.
     */
    private boolean isCreativeViewer() {
        class_1657 player = class_310.method_1551().field_1724;
        return player != null && player.method_31549().field_7477;
    }

    /**
     * Rows that fit in the list: its height minus 36 pixels, divided by the 17-pixel row pitch and
     * never fewer than 4. With the default height of 216 that is 180 / 17 = 10 rows.
     */
    private int pageSize() {
        int availableRows = Math.max(4, (this.listHeight - 36) / 17);
        return Math.max(4, availableRows);
    }

}
