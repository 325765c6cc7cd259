// Stand-in for Minecraft's TextRenderer (Yarn: TextRenderer): 6 px a character, word wrap.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    /** Width of every character, in scaled pixels. */
    public static final int CHAR_WIDTH = 6;

    /** getWidth(StringVisitable) */
    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    /** getWidth(String) */
    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** trimToWidth: the longest start of the text that fits. */
    public String method_27523(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / CHAR_WIDTH)));
    }

    /** wrapLines: breaks between words where it can, inside a word where it must; colours stay with their characters. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<Run> chars = new ArrayList<>();
        for (Run run : runs((class_2561) text)) {
            for (char c : run.text().toCharArray()) {
                chars.add(new Run(String.valueOf(c), run.color()));
            }
        }
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.size()) {
            int end = Math.min(chars.size(), start + perLine);
            if (end < chars.size()) {
                int space = end;
                while (space > start && !chars.get(space).text().equals(" ")) {
                    space--;
                }
                end = space > start ? space : end;
            }
            lines.add(new class_5481(join(chars.subList(start, end))));
            start = end;
            while (start < chars.size() && chars.get(start).text().equals(" ")) {
                start++;
            }
        }
        return lines;
    }

    /** A piece of text in one colour; null colour means none was given. */
    public record Run(String text, class_124 color) {
    }

    /** The text's pieces in order, each with the colour its style or a parent's gives it. */
    public static List<Run> runs(class_2561 text) {
        List<Run> out = new ArrayList<>();
        collect(text, null, out);
        return out;
    }

    private static void collect(class_2561 text, class_124 inherited, List<Run> out) {
        class_124 color = text.method_10866().color() != null ? text.method_10866().color() : inherited;
        if (!text.ownString().isEmpty()) {
            out.add(new Run(text.ownString(), color));
        }
        for (class_2561 sibling : text.method_10855()) {
            collect(sibling, color, out);
        }
    }

    private static class_2561 join(List<Run> runs) {
        class_5250 line = class_2561.method_43473();
        for (Run run : runs) {
            class_5250 piece = class_2561.method_43470(run.text());
            line.method_10852(run.color() == null ? piece : piece.method_27692(run.color()));
        }
        return line;
    }
}
