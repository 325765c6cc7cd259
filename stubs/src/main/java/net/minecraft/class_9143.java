// Stand-in for Minecraft's ValueFirstEncoder (Yarn: ValueFirstEncoder): writes a value to a buffer, value first.
package net.minecraft;

public interface class_9143<O, T> {
    void encode(T value, O buf);
}
