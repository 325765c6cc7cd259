// Stand-in for Minecraft's ClickableWidget (Yarn: ClickableWidget): a widget with a place, a message and focus.
package net.minecraft;

public abstract class class_339 {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** isFocused */
    public boolean method_25370() {
        return focused;
    }

    /** Gives or takes the focus. */
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** Whether the point lies on the widget. */
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** mouseClicked: a click on the widget. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        return false;
    }

    /** Draws the widget; its label and place are listed by the host rather than drawn as text. */
    public void render(class_332 context) {
    }

    /** What the host prints for this widget: kind, place, size and text. */
    public String describe() {
        return String.format("%s %d,%d %dx%d \"%s\"%s", kind(), x, y, width, height, text(), focused ? " focused" : "");
    }

    protected abstract String kind();

    protected String text() {
        return message.getString();
    }
}
