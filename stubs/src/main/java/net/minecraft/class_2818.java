// Stand-in for Minecraft's WorldChunk (Yarn: WorldChunk): a loaded chunk's position.
package net.minecraft;

public record class_2818(class_1923 pos) {
    /** getPos */
    public class_1923 method_12004() {
        return pos;
    }
}
