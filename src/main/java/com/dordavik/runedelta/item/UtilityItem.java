/*
 * An item with fixed tooltip lines and an optional name color. The constructor keeps its own copy
 * of the lines. The display name is the translation of the item's key, recolored only when a color
 * was given. Each stored line is appended in order with the same field_1080 formatting.
 */
package com.dordavik.runedelta.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public class UtilityItem extends class_1792 {
    private final List<String> lines;
    private final class_124 nameColor;

    public UtilityItem(class_1792.class_1793 settings, List<String> lines) {
        this(settings, lines, null);
    }

    public UtilityItem(class_1792.class_1793 settings, List<String> lines, class_124 nameColor) {
        super(settings);
        // List.copyOf detaches the tooltip from later changes to the caller's list and throws if
        // the list or any element is null.
        this.lines = List.copyOf(lines);
        this.nameColor = nameColor;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        class_2561 base = class_2561.method_43471(method_7876());
        // With no color the base translated text is returned as is; otherwise method_27661 is
        // applied first and the color is set on that result.
        return nameColor == null ? base : base.method_27661().method_27692(nameColor);
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, Consumer<class_2561> textConsumer, class_1836 type) {
        for (String line : lines) {
            textConsumer.accept(class_2561.method_43470(line).method_27692(class_124.field_1080));
        }
    }
}
