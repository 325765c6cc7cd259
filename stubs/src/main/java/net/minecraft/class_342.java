// Stand-in for Minecraft's TextFieldWidget (Yarn: TextFieldWidget): text typed at the end while focused, Backspace deletes.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    /** setText: cut to the maximum length. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** setPlaceholder: shown while the field is empty. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        return true;
    }

    /** keyPressed: Backspace (259) deletes the last character. */
    public boolean method_25404(class_11908 input) {
        if (!method_25370() || input.comp_4795() != 259) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.length() - 1);
        }
        return true;
    }

    /** charTyped: a printable character is added while focused and below the maximum length. */
    public boolean method_25400(class_11905 input) {
        if (!method_25370() || Character.isISOControl(input.codepoint())) {
            return false;
        }
        if (text.length() < maxLength) {
            text += Character.toString(input.codepoint());
        }
        return true;
    }

    @Override
    protected String kind() {
        return "field";
    }

    @Override
    protected String text() {
        return text.isEmpty() && placeholder != null ? "(" + placeholder.getString() + ")" : text;
    }
}
