// Stand-in for Minecraft's TooltipDisplayComponent (Yarn: TooltipDisplayComponent).
package net.minecraft;

public record class_10712(boolean hideTooltip) {
    /** DEFAULT */
    public static final class_10712 field_56318 = new class_10712(false);
}
