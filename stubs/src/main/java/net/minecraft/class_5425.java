// Stand-in for Minecraft's ServerWorldAccess (Yarn: ServerWorldAccess): a server world as spawning and structures see it.
package net.minecraft;

public interface class_5425 {
}
