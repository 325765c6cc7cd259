// Stand-in for Minecraft's NbtElement (Yarn: NbtElement): one NBT value.
package net.minecraft;

public interface class_2520 {
    /** getType: the binary tag id. */
    byte method_10711();

    /** copy */
    class_2520 method_10707();
}
