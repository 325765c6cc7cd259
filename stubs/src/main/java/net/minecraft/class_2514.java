// Stand-in for Minecraft's AbstractNbtNumber (Yarn: AbstractNbtNumber): a byte, short, int, long, float or double tag.
package net.minecraft;

public record class_2514(byte type, Number value) implements class_2520 {
    @Override
    public byte method_10711() {
        return type;
    }

    @Override
    public class_2520 method_10707() {
        return this;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
