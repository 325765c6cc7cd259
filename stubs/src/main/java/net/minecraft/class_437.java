// Stand-in for Minecraft's Screen (Yarn: Screen): title, size, widgets, and input passed to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width */
    protected int field_22789;
    /** height */
    protected int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Opens the screen on the client at that size: its widgets are built again. */
    void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        this.field_22793 = client.field_1772;
        children.clear();
        method_25426();
    }

    /** init: builds the widgets. */
    protected void method_25426() {
    }

    /** The title the screen was made with. */
    public class_2561 title() {
        return field_22785;
    }

    /** The widgets the screen added, in order. */
    public List<class_339> widgets() {
        return children;
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    /** keyPressed: Escape closes the screen. */
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256) {
            field_22787.method_1507(null);
            return true;
        }
        return false;
    }

    /** charTyped: the screen itself takes no characters. */
    public boolean method_25400(class_11905 input) {
        return false;
    }

    /** mouseClicked: the widget under the mouse takes the click and the focus; the others lose it. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        class_339 hit = null;
        for (class_339 child : children) {
            if (hit == null && child.isMouseOver(click.comp_4798(), click.comp_4799())) {
                hit = child;
            }
        }
        for (class_339 child : children) {
            child.setFocused(child == hit);
        }
        return hit != null && hit.method_25402(click, doubleClick);
    }

    /** render: the widgets draw themselves. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) {
            child.render(context);
        }
    }
}
