// Stand-in for Minecraft's RenderTickCounter (Yarn: RenderTickCounter): handed to HUD elements.
package net.minecraft;

public interface class_9779 {
}
