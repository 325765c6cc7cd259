// Stand-in for Minecraft's OrderedText (Yarn: OrderedText): one wrapped line of text.
package net.minecraft;

public record class_5481(class_2561 text) {
}
