/*
 * Lays out a mastery tree of eleven skill nodes in three columns (three Status, four Combat, four
 * Systems), colours each by the player's mastery level read from PlayerRuneState, and lets the
 * player pick a node with the mouse or arrow keys. A left-click on a node opens a details overlay
 * built from skillName, skillDescription and skillBonusLines plus point-progress counters. A
 * right-click sends an unlock command for that skill. Node positions come from the screen size and
 * are rebuilt on every init, while `selected` and `showingInfo` carry state between the input
 * handlers and the draw method. Y, R, B and M replace this screen with other rune screens.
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
 * Mastery family tree screen.
 */
@Environment(EnvType.CLIENT)
public final class RuneFamilyMasteryScreen extends class_437 {
    /**
     * Rebuilt by buildNodes on every init. List order decides the default selection (first entry),
     * and the group counters in the headers are computed from it.
     */
    private final List<Node> nodes = new ArrayList<>();
    /**
     * Node the overlay describes and the arrow keys move from. It is compared by reference, so it
     * must always be an element of the current `nodes` list.
     */
    private Node selected;
    /**
     * While true, the next click or Escape/Enter only closes the overlay and does nothing else.
     */
    private boolean showingInfo;

    public RuneFamilyMasteryScreen() {
        super(class_2561.method_43470("Rune Family Mastery"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Nodes must be rebuilt before the selection is remapped, because the rebuild creates new
        // Node instances that the old reference no longer matches.
        buildNodes();
        // Only the first build picks a default. An existing selection is kept, moved to the
        // rebuilt node of the same skill.
        if (selected != null) {
            String skillId = selected.skillId;
            // Matched by skillId, not by record equality, because a resize changes x, y and size,
            // so the old record equals no new one.
            selected = nodes.stream().filter(node -> node.skillId.equals(skillId)).findFirst().orElse(null);
        }
        if (selected == null && !nodes.isEmpty()) {
            selected = nodes.get(0);
        }
    }

    private void buildNodes() {
        nodes.clear();
        // Example for a 640x360 screen: iconSize = clamp(360/18 = 20, 18..24) = 20. spanY =
        // max(28, min(36, 240/4 = 60)) = 36, so the rows sit at y 64, 100, 136 and 172.
        int iconSize = Math.max(18, Math.min(24, this.field_22790 / 18));
        int topY = 64;
        int spanY = Math.max(iconSize + 8, Math.min(36, (this.field_22790 - 120) / 4));
        // Same 640 width: colX = max(120, 560/3 = 186) = 186 and baseX = max(20, (640-372-48)/2 =
        // 110) = 110. drawHeader repeats both formulas, so they must change together or the
        // headers drift off their columns.
        int colX = Math.max(120, (this.field_22789 - 80) / 3);
        int baseX = Math.max(20, (this.field_22789 - (colX * 2) - 48) / 2);

        // Status (left column)
        add(baseX, topY, spanY, iconSize, "Status", "pyre_art", "PY");
        add(baseX, topY + spanY, spanY, iconSize, "Status", "veil_lore", "VL");
        add(baseX, topY + spanY * 2, spanY, iconSize, "Status", "vital_weave", "VW");

        // Combat (center column)
        add(baseX + colX, topY, spanY, iconSize, "Combat", "burst_doctrine", "BD");
        add(baseX + colX, topY + spanY, spanY, iconSize, "Combat", "control_script", "CS");
        add(baseX + colX, topY + spanY * 2, spanY, iconSize, "Combat", "mobility_schema", "MS");
        add(baseX + colX, topY + spanY * 3, spanY, iconSize, "Combat", "shadow_scripture", "SS");

        // Systems (right column)
        add(baseX + colX * 2, topY, spanY, iconSize, "Systems", "decay_codex", "DX");
        add(baseX + colX * 2, topY + spanY, spanY, iconSize, "Systems", "curse_tenet", "CT");
        add(baseX + colX * 2, topY + spanY * 2, spanY, iconSize, "Systems", "utility_forge", "UF");
        add(baseX + colX * 2, topY + spanY * 3, spanY, iconSize, "Systems", "harvest_pact", "HP");
    }

    private void add(int x, int y, int spanY, int size, String group, String skillId, String icon) {
        nodes.add(new Node(skillId, group, icon, x, y, size));
    }

    @Override
    public boolean method_25404(class_11908 input) {
        // GLFW key code of the press, compared against GLFW constants below.
        int key = input.comp_4795();
        // While the overlay is open, Escape or Enter only closes it. This check comes before the
        // Escape branch so that closing the overlay does not also close the screen.
        if (showingInfo && (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_ENTER)) {
            showingInfo = false;
            return true;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            return super.method_25404(input);
        }
        // Y, R, B and M each open another screen in place of this one and consume the key.
        if (key == GLFW.GLFW_KEY_Y) {
            this.field_22787.method_1507(new RuneMasteryScreen());
            return true;
        }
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
        // Arrow keys are always consumed, even when moveSelection finds no node in that direction.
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
        // Any click closes an open overlay, whatever button or position, and is then swallowed so
        // it does not also select or unlock a node.
        if (showingInfo) {
            showingInfo = false;
            return true;
        }

        // Nodes never overlap in the layout, so at most one node can contain the point.
        for (Node node : nodes) {
            if (!node.contains(mx, my)) {
                continue;
            }
            this.selected = node;
            // Button 0 opens the details overlay and button 1 requests an unlock. Any other button
            // only selects the node but still consumes the click.
            if (click.method_74245() == 0) {
                this.showingInfo = true;
            } else if (click.method_74245() == 1) {
                unlockSelected();
            }
            return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Translucent full-screen backdrop drawn first, so everything after it paints on top.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0121720);
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);

        // Null when no player entity exists. The value is passed to PlayerRuneState unchanged.
        UUID uuid = playerUuid();
        ctx.method_27534(this.field_22793,
            class_2561.method_43470("Shared Mastery Points: " + PlayerRuneState.getMasteryPoints(uuid)).method_27692(class_124.field_1065),
            this.field_22789 / 2, 22, 0xFFFFFFFF);

        // Column indices 0 to 2 match the three columns placed by buildNodes.
        drawHeader(ctx, "Status", 0, class_124.field_1065, uuid);
        drawHeader(ctx, "Combat", 1, class_124.field_1061, uuid);
        drawHeader(ctx, "Systems", 2, class_124.field_1075, uuid);

        for (Node node : nodes) {
            drawNode(ctx, node, mouseX, mouseY, uuid);
        }

        // Drawn after the nodes so it covers them. The hint line below is drawn after the overlay
        // and stays visible.
        if (showingInfo && selected != null) {
            renderInfoOverlay(ctx, uuid);
        }

        ctx.method_27534(this.field_22793,
            class_2561.method_43470("[Left-click] details  [Right-click] unlock  [Y] core mastery  [R/B/M] tabs").method_27692(class_124.field_1063),
            this.field_22789 / 2, this.field_22790 - 14, 0xFFFFFFFF);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private void drawHeader(class_332 ctx, String group, int col, class_124 color, UUID uuid) {
        int colX = Math.max(120, (this.field_22789 - 80) / 3);
        int baseX = Math.max(20, (this.field_22789 - (colX * 2) - 48) / 2);
        int x = baseX + col * colX;
        int y = 44;
        int discovered = groupDiscovered(group, uuid);
        int total = groupTotal(group);
        ctx.method_27535(this.field_22793, class_2561.method_43470(group).method_27692(color), x, y, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793,
            class_2561.method_43470(discovered + "/" + total).method_27692(class_124.field_1080),
            x + 72, y, 0xFFFFFFFF);
        int barWidth = 110;
        // Example: 2 of 4 nodes unlocked gives round(0.5 * 110) = 55 px of fill. A total of 0 (no
        // nodes in the group) yields an empty bar instead of dividing by zero.
        int fill = total <= 0 ? 0 : (int) Math.round((discovered / (double) total) * barWidth);
        ctx.method_25294(x, y + 11, x + barWidth, y + 15, 0x55000000);
        ctx.method_25294(x, y + 11, x + fill, y + 15, 0xAA66AADD);
    }

    private void drawNode(class_332 ctx, Node node, int mouseX, int mouseY, UUID uuid) {
        boolean hovered = node.contains(mouseX, mouseY);
        // Reference identity, which is why init remaps `selected` to the rebuilt node.
        boolean selectedNode = node == selected;
        int level = PlayerRuneState.getMasteryLevel(uuid, node.skillId);
        // Only affects colouring. The actual unlock is decided by the command sent in
        // unlockSelected.
        boolean canUnlock = level <= 0 && PlayerRuneState.getMasteryPoints(uuid) > 0;
        // Colour priority: selection overrides the level-based colour, and hover then brightens
        // whichever colour was chosen.
        int bg = level > 0 ? 0xAA2D6B3A : (canUnlock ? 0xAA3A3D63 : 0xAA2A2A2A);
        if (selectedNode) {
            bg = 0xAA5D4AA4;
        }
        if (hovered) {
            // ORs 0x10 into each RGB channel, e.g. grey 0x2A becomes 0x3A. A channel that already
            // has that bit set stays unchanged.
            bg |= 0x00101010;
        }
        ctx.method_25294(node.x, node.y, node.x + node.size, node.y + node.size, bg);

        // Level 2 and above gets a 2 px gold frame, drawn as four strips along the edges.
        if (level >= 2) {
            int gold = 0xCCB8892D;
            ctx.method_25294(node.x, node.y, node.x + node.size, node.y + 2, gold);
            ctx.method_25294(node.x, node.y + node.size - 2, node.x + node.size, node.y + node.size, gold);
            ctx.method_25294(node.x, node.y, node.x + 2, node.y + node.size, gold);
            ctx.method_25294(node.x + node.size - 2, node.y, node.x + node.size, node.y + node.size, gold);
        }

        // Icon text is centred horizontally using its measured pixel width.
        int tw = this.field_22793.method_1727(node.icon);
        ctx.method_27535(this.field_22793, class_2561.method_43470(node.icon).method_27692(class_124.field_1068),
            node.x + (node.size - tw) / 2, node.y + 6, 0xFFFFFFFF);

        // Level 0 or below reads "Locked", 1 reads "Unlocked", and 2 or above reads "Ascended".
        // The overlay uses the same mapping.
        String status = level >= 2 ? "Ascended" : (level > 0 ? "Unlocked" : "Locked");
        ctx.method_27535(this.field_22793, class_2561.method_43470(status).method_27692(class_124.field_1080),
            node.x - 2, node.y + node.size + 1, 0xFFFFFFFF);

        if (level >= 2) {
            ctx.method_27535(this.field_22793, class_2561.method_43470("II").method_27692(class_124.field_1065), node.x + node.size - 10, node.y + 2, 0xFFFFFFFF);
        }
    }

    private void renderInfoOverlay(class_332 ctx, UUID uuid) {
        if (selected == null) {
            return;
        }
        // Panel is at most 520x280, otherwise the screen minus a 40 px margin, and is centred.
        int w = Math.min(520, this.field_22789 - 40);
        int h = Math.min(280, this.field_22790 - 40);
        int x = (this.field_22789 - w) / 2;
        int y = (this.field_22790 - h) / 2;
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA070A10);
        ctx.method_25294(x, y, x + w, y + h, 0x99210F2B);
        ctx.method_25294(x, y, x + w, y + 1, 0xBBD3A74F);
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0xBBD3A74F);

        int level = PlayerRuneState.getMasteryLevel(uuid, selected.skillId);
        ctx.method_27535(this.field_22793, class_2561.method_43470(skillName(selected.skillId)).method_27692(class_124.field_1065), x + 8, y + 8, 0xFFFFFFFF);
        String status = level >= 2 ? "Ascended" : (level > 0 ? "Unlocked" : "Locked");
        ctx.method_27535(this.field_22793,
            class_2561.method_43470("Status: " + status + " | Group: " + selected.group).method_27692(class_124.field_1080),
            x + 8, y + 20, 0xFFFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Click anywhere to close").method_27692(class_124.field_1063),
            x + w - 120, y + 8, 0xFFFFFFFF);

        int ly = y + 34;
        int clipBottom = y + h - 8;
        // Restricts drawing to the panel interior. It must stay paired with method_44380 at the
        // end of this method.
        ctx.method_44379(x + 2, y + 2, x + w - 2, clipBottom);
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(skillDescription(selected.skillId)), w - 16)) {
            // Description lines stop 44 px above the panel bottom, leaving room for the Bonuses
            // heading and at least some bonus lines.
            if (ly > y + h - 44) {
                break;
            }
            ctx.method_35720(this.field_22793, line, x + 8, ly, 0xFFFFFFFF);
            ly += 10;
        }
        ly += 2;
        ctx.method_27535(this.field_22793, class_2561.method_43470("Bonuses").method_27692(class_124.field_1075), x + 8, ly, 0xFFFFFFFF);
        ly += 11;
        // The inner break stops the wrapped parts of one bonus line, and the outer check then
        // skips the remaining lines once the panel is full.
        for (String line : skillBonusLines(selected.skillId)) {
            for (class_5481 wrapped : this.field_22793.method_1728(class_2561.method_43470("- " + line).method_27692(class_124.field_1062), w - 16)) {
                if (ly > y + h - 12) {
                    break;
                }
                ctx.method_35720(this.field_22793, wrapped, x + 8, ly, 0xFFFFFFFF);
                ly += 10;
            }
            if (ly > y + h - 12) {
                break;
            }
        }

        ly += 2;
        // The progress section is skipped entirely when the description and bonuses already
        // reached the bottom margin.
        if (ly < y + h - 12) {
            int activations = PlayerRuneState.getMasteryActivationCount(uuid);
            int discoveries = PlayerRuneState.getMasteryDiscoveryCount(uuid);
            int milestones = PlayerRuneState.getMasteryMilestoneCount(uuid);
            int activationStep = RuneMasteryFeature.ACTIVATIONS_PER_POINT;
            int discoveryStep = RuneMasteryFeature.DISCOVERIES_PER_POINT;
            int milestoneStep = RuneMasteryFeature.MILESTONES_PER_POINT;
            // With a step of 10: 23 activations gives 3 in the cycle and "next in 7". Exactly 20
            // gives 0 in the cycle and "next in 10", a whole new cycle rather than 0.
            int activationInCycle = activations % activationStep;
            int discoveryInCycle = discoveries % discoveryStep;
            int milestoneInCycle = milestones % milestoneStep;
            int nextActivation = activationInCycle == 0 ? activationStep : (activationStep - activationInCycle);
            int nextDiscovery = discoveryInCycle == 0 ? discoveryStep : (discoveryStep - discoveryInCycle);
            int nextMilestone = milestoneInCycle == 0 ? milestoneStep : (milestoneStep - milestoneInCycle);

            String[] sources = {
                "XP Sources",
                "+1 point / " + activationStep + " successful activations (" + activationInCycle + "/" + activationStep + ", next in " + nextActivation + ")",
                "+1 point / " + discoveryStep + " discoveries (" + discoveryInCycle + "/" + discoveryStep + ", next in " + nextDiscovery + ")",
                "+1 point / " + milestoneStep + " milestones (" + milestoneInCycle + "/" + milestoneStep + ", next in " + nextMilestone + ")"
            };
            // Row 0 is the heading and uses a different colour. Rows stop once they would pass the
            // bottom margin.
            for (int i = 0; i < sources.length && ly <= y + h - 12; i++, ly += 10) {
                class_124 fmt = i == 0 ? class_124.field_1080 : class_124.field_1063;
                ctx.method_27535(this.field_22793, class_2561.method_43470(sources[i]).method_27692(fmt), x + 8, ly, 0xFFFFFFFF);
            }
        }
        ctx.method_44380();
    }

    /**
     * Picks the nearest node by straight-line distance among those lying in the key's direction.
     * Left and right only accept nodes within 80 px vertically, and up and down only accept nodes
     * within 140 px horizontally. Example with colX 186 and spanY 36: Right from Pyre Art reaches
     * Burst Doctrine (distance 186) rather than Control Script (about 189.4). If no node
     * qualifies, the selection stays where it is.
     */
    private void moveSelection(int key) {
        // With nothing selected, any arrow key selects the first node (or nothing when the list is
        // empty).
        if (this.selected == null || nodes.isEmpty()) {
            this.selected = nodes.isEmpty() ? null : nodes.get(0);
            return;
        }
        Node next = this.selected;
        double best = Double.MAX_VALUE;
        for (Node node : nodes) {
            if (node == this.selected) {
                continue;
            }
            int dx = node.x - this.selected.x;
            int dy = node.y - this.selected.y;
            boolean valid = switch (key) {
                case GLFW.GLFW_KEY_LEFT -> dx < 0 && Math.abs(dy) < 80;
                case GLFW.GLFW_KEY_RIGHT -> dx > 0 && Math.abs(dy) < 80;
                case GLFW.GLFW_KEY_UP -> dy < 0 && Math.abs(dx) < 140;
                case GLFW.GLFW_KEY_DOWN -> dy > 0 && Math.abs(dx) < 140;
                default -> false;
            };
            if (!valid) {
                continue;
            }
            double score = Math.hypot(dx, dy);
            if (score < best) {
                best = score;
                next = node;
            }
        }
        this.selected = next;
    }

    /**
     * Sends the unlock request as a command string through the connection returned by method_1562.
     * Nothing changes locally; the new level only shows once PlayerRuneState reports it on a later
     * frame.
     */
    private void unlockSelected() {
        if (this.selected == null || this.field_22787 == null || this.field_22787.method_1562() == null) {
            return;
        }
        this.field_22787.method_1562().method_45730("runedelta mastery unlock " + selected.skillId);
    }

    /**
     * Counts nodes of the group with level above 0, so it reads from the current `nodes` list.
     */
    private int groupDiscovered(String group, UUID uuid) {
        int c = 0;
        for (Node node : nodes) {
            if (!node.group.equals(group)) {
                continue;
            }
            if (PlayerRuneState.getMasteryLevel(uuid, node.skillId) > 0) {
                c++;
            }
        }
        return c;
    }

    private int groupTotal(String group) {
        int c = 0;
        for (Node node : nodes) {
            if (node.group.equals(group)) {
                c++;
            }
        }
        return c;
    }

    /**
     * Returns null when the client has no player entity.
     */
    private UUID playerUuid() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null ? null : mc.field_1724.method_5667();
    }

    private String skillName(String id) {
        return switch (id) {
            case "pyre_art" -> "Pyre Art";
            case "veil_lore" -> "Veil Lore";
            case "vital_weave" -> "Vital Weave";
            case "burst_doctrine" -> "Burst Doctrine";
            case "control_script" -> "Control Script";
            case "mobility_schema" -> "Mobility Schema";
            case "shadow_scripture" -> "Shadow Scripture";
            case "decay_codex" -> "Decay Codex";
            case "curse_tenet" -> "Curse Tenet";
            case "utility_forge" -> "Utility Forge";
            case "harvest_pact" -> "Harvest Pact";
            // Unknown ids fall back to the id in lowercase.
            default -> id.toLowerCase(Locale.ROOT);
        };
    }

    private String skillDescription(String id) {
        return switch (id) {
            case "pyre_art" -> "Status mastery for fire-linked sets (Phoenix/Ember/Leechflame line).";
            case "veil_lore" -> "Status mastery for blindness, fear, and awareness-denial sets.";
            case "vital_weave" -> "Status mastery for health, sustain, regeneration, and tank sets.";
            case "burst_doctrine" -> "Combat mastery for burst/execution family set bonuses.";
            case "control_script" -> "Combat mastery for control/disruption family set bonuses.";
            case "mobility_schema" -> "Combat mastery for movement and chase family set bonuses.";
            case "shadow_scripture" -> "Combat mastery for shadow and stealth family set bonuses.";
            case "decay_codex" -> "Systems mastery for DOT/erosion family set bonuses.";
            case "curse_tenet" -> "Systems mastery for cursed-contract family set bonuses.";
            case "utility_forge" -> "Systems mastery for utility framework family set bonuses.";
            case "harvest_pact" -> "Systems mastery for harvest/conversion family set bonuses.";
            default -> "No description.";
        };
    }

    /**
     * Each entry becomes one bullet in the overlay and is wrapped separately to the panel width.
     */
    private List<String> skillBonusLines(String id) {
        return switch (id) {
            case "pyre_art" -> List.of(
                "Phoenix full-set: Fire Resistance I (40t refresh).",
                "DOT fire line fallback (Ember/Leechflame/Sunstroke): Luck I (40t refresh).",
                "Cursed fire-contract sets (Martyr/Blood line): Speed II (40t refresh)."
            );
            case "veil_lore" -> List.of(
                "Shadow blindness/fear sets (Banshee/Dread/Curse): Night Vision I (40t refresh).",
                "Control blindness sets (Blindfire variants): Haste I (40t refresh)."
            );
            case "vital_weave" -> List.of(
                "Growth full-set: Regeneration I (Tier 4+ -> Regeneration II).",
                "Titan full-set: Resistance I (Tier 4+ -> Resistance II).",
                "Juggernaut full-set: Resistance II + Strength I.",
                "General sustain fallback: Resistance I (40t refresh)."
            );
            case "burst_doctrine" -> List.of("Burst family fallback set bonus: Strength I (40t refresh).");
            case "control_script" -> List.of("Control family fallback set bonus: Haste I (40t refresh).");
            case "mobility_schema" -> List.of("Mobility family fallback set bonus: Speed I (40t refresh).");
            case "shadow_scripture" -> List.of("Shadow family fallback set bonus: Night Vision I (40t refresh).");
            case "decay_codex" -> List.of("DOT family fallback set bonus: Luck I (40t refresh).");
            case "curse_tenet" -> List.of("Cursed family fallback set bonus: Speed II (40t refresh).");
            case "utility_forge" -> List.of("Utility family fallback set bonus: Haste I (40t refresh).");
            case "harvest_pact" -> List.of("Harvest family fallback set bonus: Haste I (40t refresh).");
            default -> List.of("No bonus data.");
        };
    }

    @Environment(EnvType.CLIENT)
    private record Node(String skillId, String group, String icon, int x, int y, int size) {
        /**
         * Both edges are inclusive, so the hit area is size + 1 pixels wide and tall.
         */
        private boolean contains(double mx, double my) {
            return mx >= x && mx <= x + size && my >= y && my <= y + size;
        }
    }
}
