// Stand-in for Minecraft's KeyInput (Yarn: KeyInput, 1.21.9+): a key press.
package net.minecraft;

/** comp_4795: the GLFW key code. */
public record class_11908(int comp_4795) {
}
