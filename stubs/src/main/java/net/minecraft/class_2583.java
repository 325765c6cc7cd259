// Stand-in for Minecraft's Style (Yarn: Style): colour, bold, underline and click event.
package net.minecraft;

public record class_2583(class_124 color, boolean bold, boolean underlined, class_2558 clickEvent) {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, false, false, null);

    /** withFormatting */
    public class_2583 method_27706(class_124 formatting) {
        if (formatting == class_124.field_1067) {
            return new class_2583(color, true, underlined, clickEvent);
        }
        // Non-colour formattings except bold leave this stub's style unchanged; Minecraft sets
        // underline, italic and the rest.
        return formatting.method_532() == null ? this : new class_2583(formatting, bold, underlined, clickEvent);
    }

    /** withColor(Formatting) */
    public class_2583 method_10977(class_124 formatting) {
        return new class_2583(formatting, bold, underlined, clickEvent);
    }

    /** withUnderline */
    public class_2583 method_30938(Boolean value) {
        return new class_2583(color, bold, value, clickEvent);
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, bold, underlined, event);
    }
}
