// Stand-in for Minecraft's StringVisitable (Yarn: StringVisitable): text that can be read as a string.
package net.minecraft;

public interface class_5348 {
    /** getString */
    String getString();
}
