// Stand-in for Minecraft's ParticleEffect (Yarn: ParticleEffect).
package net.minecraft;

public interface class_2394 {
}
