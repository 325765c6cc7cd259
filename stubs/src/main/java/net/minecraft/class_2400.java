// Stand-in for Minecraft's SimpleParticleType (Yarn: SimpleParticleType).
package net.minecraft;

public record class_2400(String name) implements class_2394 {
    @Override
    public String toString() {
        return name;
    }
}
