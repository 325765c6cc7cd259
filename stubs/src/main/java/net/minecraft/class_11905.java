// Stand-in for Minecraft's CharInput (Yarn: CharInput, 1.21.9+): a typed character.
package net.minecraft;

public record class_11905(int codepoint) {
}
