// Stand-in for Minecraft's DrawContext (Yarn: DrawContext): records the text and fills drawn, cut to the scissor, so the host can print them.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class class_332 {
    /** What was drawn, in order, one line each. */
    public final List<String> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    /** fill: an ARGB rectangle from (x1, y1) to (x2, y2). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int[] box = cut(x1, y1, x2, y2);
        if (box != null) {
            drawn.add(String.format(Locale.ROOT, "fill %d,%d %dx%d #%08X", box[0], box[1], box[2] - box[0], box[3] - box[1], color));
        }
    }

    /** drawTextWithShadow(Text) */
    public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        if ((color >>> 24) == 0) {
            return; // a colour without alpha draws nothing
        }
        if (cut(x, y, x + renderer.method_27525(text), y + 9) == null) {
            return;
        }
        Set<String> colors = new LinkedHashSet<>();
        for (class_327.Run run : class_327.runs(text)) {
            if (!run.text().isBlank()) {
                colors.add(run.color() != null ? run.color().method_537() : String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF));
            }
        }
        drawn.add("text " + x + "," + y + " \"" + text.getString() + "\" " + String.join("+", colors));
    }

    /** drawCenteredTextWithShadow: centred on x. */
    public void method_27534(class_327 renderer, class_2561 text, int x, int y, int color) {
        method_27535(renderer, text, x - renderer.method_27525(text) / 2, y, color);
    }

    /** drawTextWithShadow(OrderedText) */
    public void method_35720(class_327 renderer, class_5481 text, int x, int y, int color) {
        method_27535(renderer, text.text(), x, y, color);
    }

    /** enableScissor: later draws are cut to this rectangle (within any outer one). */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] box = cut(x1, y1, x2, y2);
        scissors.push(box == null ? new int[]{x1, y1, x1, y1} : box);
    }

    /** disableScissor: back to the outer rectangle. */
    public void method_44380() {
        scissors.poll();
    }

    /** The part of the rectangle inside the scissor, or null when nothing of it is. */
    private int[] cut(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        int[] box = s == null ? new int[]{x1, y1, x2, y2}
                : new int[]{Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])};
        return box[0] < box[2] && box[1] < box[3] ? box : null;
    }
}
