/*
 * Lays out fifteen mastery skills as three vertical branches of five nodes and draws them with
 * branch headers, progress bars, connector lines and an optional details overlay. The node list is
 * rebuilt from the current screen size on each call to method_25426, and the selection is carried
 * across the rebuild by skill id. Every frame reads points and levels fresh from PlayerRuneState
 * using the local player's UUID. The key and click handlers share the selected node and the
 * showingInfo flag: while the overlay is open, it takes the next click (or Escape/Enter) only to
 * close itself. Unlocking is not applied locally; a right-click sends the command string
 * "runedelta mastery unlock <id>" through the object returned by method_1562.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneMasteryFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen Rune Mastery tree with three branches:
 *  - Discovery (left branch)
 *  - Power (middle branch)
 *  - Acquisition (right branch)
 * <p>
 * Keys: O opens the family mastery screen. R/B/M switch to other runes UIs.
 */
@Environment(EnvType.CLIENT)
public final class RuneMasteryScreen extends class_437 {

    /**
     * Position and size are in screen pixels; contains includes both edges, so a node of size 22
     * at x=145 accepts mx from 145 through 167, which is 23 pixels.
     */
    @Environment(EnvType.CLIENT)
    private record SkillNode(String skillId, String branch, int x, int y, int size) {
        private boolean contains(double mx, double my) {
            return mx >= x && mx <= x + size && my >= y && my <= y + size;
        }
    }

    /**
     * Filled only by buildTree, in branch order and then top to bottom, so nodes.get(0) is
     * runic_literacy and a node's list neighbours are its branch neighbours.
     */
    private final List<SkillNode> nodes = new ArrayList<>();
    /**
     * Compared by identity (==) in drawNode, moveSelection and parent, which is why method_25426
     * re-resolves it to the rebuilt node instead of keeping the stale record.
     */
    private SkillNode selected;
    /**
     * While true, render draws the overlay over the tree, and the handlers treat the next click or
     * Escape/Enter as a close only.
     */
    private boolean showingInfo;

    public RuneMasteryScreen() {
        super(class_2561.method_43470("Rune Mastery Tree"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        buildTree();
        // A selection from an earlier build moves to the rebuilt node of the same skill.
        if (selected != null) {
            String skillId = selected.skillId;
            selected = nodes.stream().filter(node -> node.skillId.equals(skillId)).findFirst().orElse(null);
        }
        // Falls back to the first node when nothing was selected or the previous skill id no
        // longer exists.
        if (selected == null && !nodes.isEmpty()) {
            selected = nodes.get(0);
        }
    }

    /**
     * Example with field_22789=854 and field_22790=480: nodeSize=min(22, 26)=22,
     * availableHeight=354, rowSpacing=min(34, 88)=34, columnSpacing=(854-80)/3=258,
     * startX=(854-516-48)/2=145. That gives columns at 145/403/661 and rows at 62/96/130/164/198.
     */
    private void buildTree() {
        nodes.clear();

        final int top = 62;
        final int nodeSize = Math.max(18, Math.min(22, this.field_22790 / 18));
        int availableHeight = Math.max(96, this.field_22790 - top - 64);
        // The floor of nodeSize+8 leaves room under each node for the level label that drawNode
        // draws at y+size+1.
        int rowSpacing = Math.max(nodeSize + 8, Math.min(34, availableHeight / 4));
        int columnSpacing = Math.max(120, (this.field_22789 - 80) / 3);
        // drawBranchHeader repeats these two formulas, so headers stay aligned over the columns
        // only while both copies match.
        int startX = Math.max(24, (this.field_22789 - (columnSpacing * 2) - 48) / 2);

        addBranch(startX, top, rowSpacing, nodeSize, "Discovery",
                "runic_literacy",
                "arcane_insight",
                "scholar_of_runes",
                "rune_comprehension",
                "true_understanding");

        addBranch(startX + columnSpacing, top, rowSpacing, nodeSize, "Power",
                "rune_efficiency",
                "stable_channeling",
                "arcane_amplification",
                "runic_flow",
                "master_channeler");

        addBranch(startX + (columnSpacing * 2), top, rowSpacing, nodeSize, "Acquisition",
                "rune_seeker",
                "dungeon_delver",
                "boss_scholar",
                "cypher_hunter",
                "relic_sense");
    }

    /**
     * Node i is placed at startY + i*rowSpacing, so the order of the skill arguments sets the
     * top-down unlock chain that parent() derives from y.
     */
    private void addBranch(int x, int startY, int rowSpacing, int nodeSize, String branch, String... skills) {
        for (int i = 0; i < skills.length; i++) {
            int y = startY + (i * rowSpacing);
            nodes.add(new SkillNode(skills[i], branch, x, y, nodeSize));
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();

        // Checked before any other key, so Escape closes the overlay instead of leaving the
        // screen, and Enter is consumed only while the overlay is open.
        if (showingInfo && (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER)) {
            showingInfo = false;
            return true;
        }

        // Escape with no overlay goes to the superclass handler. It is tested before the tab keys
        // so that it is never swallowed.
        if (key == GLFW.GLFW_KEY_ESCAPE)
            return super.method_25404(input);

        // R, B, M and O each replace this screen with a new instance of another screen via
        // method_1507. No state from this screen is passed on.
        if (key == GLFW.GLFW_KEY_R) {
            this.field_22787.method_1507(new RuneCodexScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_B) {
            this.field_22787.method_1507(new RuneBuildsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_M) {
            this.field_22787.method_1507(new RuneMetricsScreen());
            return true;
        }
        if (key == GLFW.GLFW_KEY_O) {
            this.field_22787.method_1507(new RuneFamilyMasteryScreen());
            return true;
        }

        // All four arrows go to moveSelection, and the key is reported as handled even when the
        // selection does not change.
        if (key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) {
            moveSelection(key);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        double mx = click.comp_4798();
        double my = click.comp_4799();

        // Any click while the overlay is open only closes it; the click does not reach the nodes
        // beneath.
        if (showingInfo) {
            showingInfo = false;
            return true;
        }

        for (SkillNode node : nodes) {
            if (node.contains(mx, my)) {
                selected = node;

                // Button 0 opens the details for the clicked node and button 1 sends the unlock
                // command. Any other button only changes the selection, but the click is still
                // reported as handled.
                if (click.method_74245() == 0) {
                    showingInfo = true;
                } else if (click.method_74245() == 1) {
                    unlockSelected();
                }
                return true;
            }
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Paint order matters: the backdrop goes first, then the title, points, headers and
        // connector lines, then nodes over the lines, then the overlay over everything, and the
        // hint text last.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0121720);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);

        // May be null when there is no player; it is passed as-is to PlayerRuneState for every
        // lookup this frame.
        UUID uuid = playerUuid();
        int points = PlayerRuneState.getMasteryPoints(uuid);
        context.method_27534(this.field_22793,
                class_2561.method_43470("Mastery Points: " + points).method_27692(class_124.field_1065),
                this.field_22789 / 2, 22, 0xFFFFFFFF);

        // branch headers
        drawBranchHeader(context, "Discovery", 0, class_124.field_1075, uuid);
        drawBranchHeader(context, "Power", 1, class_124.field_1076, uuid);
        drawBranchHeader(context, "Acquisition", 2, class_124.field_1060, uuid);

        // links first
        for (SkillNode node : nodes)
            drawConnections(context, node);

        // then nodes
        for (SkillNode node : nodes)
            drawNode(context, node, mouseX, mouseY, uuid);

        // The overlay is drawn before the hint line, so the hint remains readable on top of the
        // overlay's dimming fill.
        if (showingInfo && selected != null)
            renderInfoOverlay(context, uuid);

        context.method_27534(this.field_22793,
                class_2561.method_43470("[Left-click] details  [Right-click] unlock  [O] family mastery  [R/B/M] tabs")
                        .method_27692(class_124.field_1063),
                this.field_22789 / 2,
                this.field_22790 - 14,
                0xFFFFFFFF);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Places the header at y=44, above the first node row at 62. The bar is 120 px wide and filled
     * in proportion to how many skills in the branch have level above zero, for example 2 of 5
     * gives round(0.4*120)=48 px.
     */
    private void drawBranchHeader(class_332 ctx, String branch, int col, class_124 color, UUID uuid) {
        int columnSpacing = Math.max(120, (this.field_22789 - 80) / 3);
        int startX = Math.max(24, (this.field_22789 - (columnSpacing * 2) - 48) / 2);
        int x = startX + col * columnSpacing;
        int y = 44;
        int total = branchSkillCount(branch);
        int discovered = branchDiscoveredCount(branch, uuid);

        ctx.method_27535(this.field_22793, class_2561.method_43470(branch).method_27692(color), x - 2, y, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470(discovered + "/" + total).method_27692(class_124.field_1080), x + 64, y, 0xFFFFFFFF);

        int barX = x;
        int barY = y + 11;
        int barW = 120;
        ctx.method_25294(barX, barY, barX + barW, barY + 4, 0x55000000);
        // The total<=0 guard keeps the division from running when no node belongs to the branch.
        int fill = total <= 0 ? 0 : (int) Math.round((discovered / (double) total) * barW);
        // Any branch name other than Discovery or Power gets the green fill.
        int colorArgb = switch (branch) {
            case "Discovery" -> 0xAA33CCFF;
            case "Power" -> 0xAAAA66FF;
            default -> 0xAA55CC55;
        };
        ctx.method_25294(barX, barY, barX + fill, barY + 4, colorArgb);
    }

    /**
     * Draws a 2-px vertical bar from the bottom centre of the parent to the top of the child, then
     * a horizontal bar at the child's top between the two centres. Because nodes in one branch
     * share x, that horizontal bar has zero width in the current layout.
     */
    private void drawConnections(class_332 ctx, SkillNode node) {
        SkillNode parent = parent(node);
        if (parent == null)
            return;

        int x1 = parent.x + (parent.size / 2);
        int y1 = parent.y + parent.size;
        int x2 = node.x + (node.size / 2);
        int y2 = node.y;

        ctx.method_25294(x1 - 1, y1, x1 + 1, y2, 0x66888888);
        ctx.method_25294(Math.min(x1, x2), y2 - 1, Math.max(x1, x2), y2 + 1, 0x66888888);
    }

    /**
     * Background priority: green if the skill has any level, blue if canUnlock holds, grey
     * otherwise. The selected colour overrides all three. Hovering ORs 0x10 into each RGB byte, so
     * grey 0xAA2A2A2A becomes 0xAA3A3A3A.
     */
    private void drawNode(class_332 ctx, SkillNode node, int mouseX, int mouseY, UUID uuid) {
        boolean hovered = node.contains(mouseX, mouseY);
        boolean isSelected = node == selected;
        int level = PlayerRuneState.getMasteryLevel(uuid, node.skillId);
        int max = RuneMasteryFeature.maxLevel(node.skillId);
        boolean canUnlock = canUnlock(uuid, node);

        int bg = level > 0 ? 0xAA2D6B3A : (canUnlock ? 0xAA3A3D63 : 0xAA2A2A2A);
        if (isSelected)
            bg = 0xAA5D4AA4;
        if (hovered)
            bg |= 0x00101010;

        ctx.method_25294(node.x, node.y, node.x + node.size, node.y + node.size, bg);
        ctx.method_25294(node.x, node.y, node.x + node.size, node.y + 1, 0xCCFFFFFF);
        ctx.method_25294(node.x, node.y + node.size - 1, node.x + node.size, node.y + node.size, 0xCC000000);

        String icon = iconText(node.skillId);
        // Centres the icon horizontally using its measured text width. The vertical offset is a
        // fixed 6 px whatever the node size.
        int textW = this.field_22793.method_1727(icon);
        ctx.method_27535(this.field_22793, class_2561.method_43470(icon).method_27692(class_124.field_1068),
                node.x + (node.size - textW) / 2, node.y + 6, 0xFFFFFFFF);

        ctx.method_27535(this.field_22793, class_2561.method_43470(level + "/" + max).method_27692(class_124.field_1080),
                node.x - 2, node.y + node.size + 1, 0xFFFFFFFF);
    }

    /**
     * The panel is at most 520x260 px, keeps a 20 px margin from the screen edges, and is centred.
     */
    private void renderInfoOverlay(class_332 ctx, UUID uuid) {
        if (selected == null)
            return;

        int panelW = Math.min(520, this.field_22789 - 40);
        int panelH = Math.min(260, this.field_22790 - 40);
        int x = (this.field_22789 - panelW) / 2;
        int y = (this.field_22790 - panelH) / 2;

        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA070A10);
        ctx.method_25294(x, y, x + panelW, y + panelH, 0x99210F2B);
        ctx.method_25294(x, y, x + panelW, y + 1, 0xBBD3A74F);
        ctx.method_25294(x, y + panelH - 1, x + panelW, y + panelH, 0xBBD3A74F);

        int level = PlayerRuneState.getMasteryLevel(uuid, selected.skillId);
        int max = RuneMasteryFeature.maxLevel(selected.skillId);

        ctx.method_27535(this.field_22793, class_2561.method_43470(skillDisplay(selected.skillId)).method_27692(class_124.field_1065),
                x + 8, y + 8, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793,
                class_2561.method_43470("Level " + level + "/" + max + " | Branch: " + selected.branch)
                        .method_27692(class_124.field_1080),
                x + 8, y + 20, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Click anywhere to close").method_27692(class_124.field_1063),
                x + panelW - 120, y + 8, 0xFFFFFFFF);

        String desc = skillDescription(selected.skillId);
        int lineY = y + 34;
        // The rectangle given to method_44379, inset 2 px inside the panel, is paired with the
        // method_44380 call at the end of this method; both calls must stay matched across every
        // path through the method.
        ctx.method_44379(x + 2, y + 2, x + panelW - 2, y + panelH - 2);
        // Wraps the description to the panel width minus 16 and stops adding lines once lineY
        // passes 64 px above the panel bottom, which keeps the XP-source block visible.
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(desc), panelW - 16)) {
            if (lineY > y + panelH - 64)
                break;
            ctx.method_35720(this.field_22793, line, x + 8, lineY, 0xFFFFFFFF);
            lineY += 10;
        }

        int activations = PlayerRuneState.getMasteryActivationCount(uuid);
        int discoveries = PlayerRuneState.getMasteryDiscoveryCount(uuid);
        int milestones = PlayerRuneState.getMasteryMilestoneCount(uuid);
        final int activationStep = RuneMasteryFeature.ACTIVATIONS_PER_POINT;
        final int discoveryStep = RuneMasteryFeature.DISCOVERIES_PER_POINT;
        final int milestoneStep = RuneMasteryFeature.MILESTONES_PER_POINT;

        // The remainder gives progress within the current point cycle. With a step of 10 and 23
        // activations, the result is 3/10, 30%, next in 7.
        int activationInCycle = activations % activationStep;
        int discoveryInCycle = discoveries % discoveryStep;
        int milestoneInCycle = milestones % milestoneStep;

        // A remainder of 0 shows a full step to go rather than 0. For example, 20 activations with
        // a step of 10 reads "next in 10".
        int nextActivation = activationInCycle == 0 ? activationStep : (activationStep - activationInCycle);
        int nextDiscovery = discoveryInCycle == 0 ? discoveryStep : (discoveryStep - discoveryInCycle);
        int nextMilestone = milestoneInCycle == 0 ? milestoneStep : (milestoneStep - milestoneInCycle);

        int activationPct = (int) Math.round((activationInCycle / (double) activationStep) * 100.0);
        int discoveryPct = (int) Math.round((discoveryInCycle / (double) discoveryStep) * 100.0);
        int milestonePct = (int) Math.round((milestoneInCycle / (double) milestoneStep) * 100.0);

        // The source block starts just below the description, or 50 px above the panel bottom,
        // whichever is lower.
        int sourceY = Math.max(lineY + 2, y + panelH - 50);
        String[] lines = new String[] {
                "XP Sources",
                "+1 point per " + activationStep + " successful activations: " + activationInCycle + "/"
                        + activationStep + " (" + activationPct + "%), next in " + nextActivation,
                "+1 point per " + discoveryStep + " discoveries: " + discoveryInCycle + "/"
                        + discoveryStep + " (" + discoveryPct + "%), next in " + nextDiscovery,
                "+1 point per " + milestoneStep + " milestones: " + milestoneInCycle + "/"
                        + milestoneStep + " (" + milestonePct + "%), next in " + nextMilestone,
                "Unlock: right-click a selected skill icon while you have mastery points."
        };

        for (int i = 0; i < lines.length; i++) {
            // Stops drawing lines once one would start within 8 px of the panel bottom, so short
            // panels lose the trailing lines first. Only the heading line uses the first colour.
            if (sourceY + (i * 10) > y + panelH - 8)
                break;
            class_124 fmt = i == 0 ? class_124.field_1080 : class_124.field_1063;
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470(lines[i]).method_27692(fmt),
                    x + 8,
                    sourceY + (i * 10),
                    0xFFFFFFFF);
        }
        ctx.method_44380();
    }

    private boolean intersectsAnyNode(int x, int y, int w, int h, SkillNode exclude) {
        for (SkillNode node : nodes) {
            if (node == exclude)
                continue;
            int nx1 = node.x;
            int ny1 = node.y;
            int nx2 = node.x + node.size;
            int ny2 = node.y + node.size;

            int px1 = x;
            int py1 = y;
            int px2 = x + w;
            int py2 = y + h;

            boolean overlap = px1 < nx2 && px2 > nx1 && py1 < ny2 && py2 > ny1;
            if (overlap)
                return true;
        }
        return false;
    }

    /**
     * Requires at least one point, a level below the skill's maximum, and a parent with level
     * above zero; a top-row node has no parent and needs only the first two. The result only
     * chooses a node's colour, because right-click sends the unlock command without consulting it.
     */
    private boolean canUnlock(UUID uuid, SkillNode node) {
        int points = PlayerRuneState.getMasteryPoints(uuid);
        if (points <= 0)
            return false;

        int level = PlayerRuneState.getMasteryLevel(uuid, node.skillId);
        int max = RuneMasteryFeature.maxLevel(node.skillId);
        if (level >= max)
            return false;

        SkillNode parent = parent(node);
        if (parent == null)
            return true;
        return PlayerRuneState.getMasteryLevel(uuid, parent.skillId) > 0;
    }

    /**
     * Returns the node in the same branch with the greatest y that is still above this one. For
     * example, rune_comprehension at y=164 gets scholar_of_runes at y=130, and a top-row node gets
     * null. Each call scans the whole list, and render calls it for every node on every frame.
     */
    private SkillNode parent(SkillNode node) {
        if (node == null)
            return null;
        SkillNode best = null;
        for (SkillNode candidate : nodes) {
            if (candidate == node)
                continue;
            if (!candidate.branch.equals(node.branch))
                continue;
            if (candidate.y >= node.y)
                continue;
            if (best == null || candidate.y > best.y)
                best = candidate;
        }
        return best;
    }

    /**
     * Counts the branch's skills whose level is above zero; a skill counts once no matter how high
     * its level is.
     */
    private int branchDiscoveredCount(String branch, UUID uuid) {
        int count = 0;
        for (SkillNode node : nodes) {
            if (!node.branch.equals(branch))
                continue;
            if (PlayerRuneState.getMasteryLevel(uuid, node.skillId) <= 0)
                continue;
            count++;
        }
        return count;
    }

    private int branchSkillCount(String branch) {
        int total = 0;
        for (SkillNode node : nodes) {
            if (!node.branch.equals(branch))
                continue;
            total++;
        }
        return total;
    }

    /**
     * Keeps only candidates on the pressed side. Left/Right accept nodes within 70 px vertically,
     * and Up/Down accept nodes within 120 px horizontally. From those it picks the nearest by
     * straight-line distance; with no candidate the selection stays put.
     */
    private void moveSelection(int key) {
        if (selected == null || nodes.isEmpty()) {
            selected = nodes.isEmpty() ? null : nodes.get(0);
            return;
        }

        SkillNode best = selected;
        double bestScore = Double.MAX_VALUE;

        for (SkillNode candidate : nodes) {
            if (candidate == selected)
                continue;
            int dx = candidate.x - selected.x;
            int dy = candidate.y - selected.y;

            boolean inDirection = switch (key) {
                // In the layout above, pressing Right from (145,96) scores the same Power row at
                // 258 and the rows above and below at hypot(258,34)≈260.2, so the move stays on
                // the same row.
                case GLFW.GLFW_KEY_LEFT -> dx < 0 && Math.abs(dy) < 70;
                case GLFW.GLFW_KEY_RIGHT -> dx > 0 && Math.abs(dy) < 70;
                // Columns are at least 120 px apart, so the strict |dx|<120 test limits Up/Down to
                // the current branch.
                case GLFW.GLFW_KEY_UP -> dy < 0 && Math.abs(dx) < 120;
                case GLFW.GLFW_KEY_DOWN -> dy > 0 && Math.abs(dx) < 120;
                default -> false;
            };
            if (!inDirection)
                continue;

            double score = Math.hypot(dx, dy);
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        selected = best;
    }

    /**
     * Sends the skill id in a command string and returns without waiting. Any change to points or
     * levels is seen only on a later frame, through PlayerRuneState.
     */
    private void unlockSelected() {
        if (selected == null || this.field_22787 == null || this.field_22787.method_1562() == null)
            return;
        this.field_22787.method_1562().method_45730("runedelta mastery unlock " + selected.skillId);
    }

    /**
     * Returns null when there is no player entity.
     */
    private UUID playerUuid() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null ? null : mc.field_1724.method_5667();
    }

    private int detailPanelHeight() {
        return Math.max(108, Math.min(142, this.field_22790 / 3));
    }

    /**
     * Maps each known skill id to a two-letter label that fits inside a node. Any other id shows
     * "?".
     */
    private String iconText(String id) {
        return switch (id) {
            case "runic_literacy" -> "RL";
            case "arcane_insight" -> "AI";
            case "scholar_of_runes" -> "SR";
            case "rune_comprehension" -> "RC";
            case "true_understanding" -> "TU";
            case "rune_efficiency" -> "RE";
            case "stable_channeling" -> "SC";
            case "arcane_amplification" -> "AA";
            case "runic_flow" -> "RF";
            case "master_channeler" -> "MC";
            case "rune_seeker" -> "RS";
            case "dungeon_delver" -> "DD";
            case "boss_scholar" -> "BS";
            case "cypher_hunter" -> "CH";
            case "relic_sense" -> "XR";
            default -> "?";
        };
    }

    /**
     * An unknown id is shown as itself, lowercased.
     */
    private String skillDisplay(String id) {
        return switch (id) {
            case "runic_literacy" -> "Runic Literacy";
            case "arcane_insight" -> "Arcane Insight";
            case "scholar_of_runes" -> "Scholar of Runes";
            case "rune_comprehension" -> "Rune Comprehension";
            case "true_understanding" -> "True Understanding";
            case "rune_efficiency" -> "Rune Efficiency";
            case "stable_channeling" -> "Stable Channeling";
            case "arcane_amplification" -> "Arcane Amplification";
            case "runic_flow" -> "Runic Flow";
            case "master_channeler" -> "Master Channeler";
            case "rune_seeker" -> "Rune Seeker";
            case "dungeon_delver" -> "Dungeon Delver";
            case "boss_scholar" -> "Boss Scholar";
            case "cypher_hunter" -> "Cypher Hunter";
            case "relic_sense" -> "Relic Sense";
            default -> id.toLowerCase(Locale.ROOT);
        };
    }

    /**
     * These texts are fixed strings and are not derived from RuneMasteryFeature, so changing a
     * skill's numbers there does not update what the overlay says.
     */
    private String skillDescription(String id) {
        return switch (id) {
            case "runic_literacy" -> "Reveal speed: +1 character per level each activation (I-III = +1/+2/+3).";
            case "arcane_insight" -> "Reveal speed: additional +1 character per activation (stacks with Runic Literacy).";
            case "scholar_of_runes" -> "Discovery boost: after first activation, treat progress as +3 bonus activations for reveal calculations.";
            case "rune_comprehension" -> "Undiscovered proc multiplier improved from x0.50 to x0.65 (50% -> 65%).";
            case "true_understanding" -> "1.5% chance per activation to instantly fully discover the rune.";
            case "rune_efficiency" -> "Proc chance bonus: +2.0% per level (I-III = +2%/+4%/+6%).";
            case "stable_channeling" -> "Proc chance bonus: additional +1.0% flat (stacks with Rune Efficiency).";
            case "arcane_amplification" -> "Effect magnitude multiplier: x1.15 (+15%) for supported rune effects.";
            case "runic_flow" -> "On failed proc roll: 8.0% chance to convert the failure into a success.";
            case "master_channeler" -> "3.0% chance to bypass normal proc constraints/check path.";
            case "rune_seeker" -> "Mob rune drop multiplier: +8% per level (I-III = x1.08/x1.16/x1.24).";
            case "dungeon_delver" -> "Dungeon rune-find multiplier: x1.12 (+12%).";
            case "boss_scholar" -> "Boss rune drop multiplier: x1.18 (+18%).";
            case "cypher_hunter" -> "Rune Cypher drop multiplier: x1.35 (+35%).";
            case "relic_sense" -> "Unknown-rune extra drop chance from mobs: 0.75% per kill.";
            default -> "No description available.";
        };
    }
}
