// Stand-in for Minecraft's RegistryByteBuf (Yarn: RegistryByteBuf): the buffer play payloads go through.
package net.minecraft;

public class class_9129 extends class_2540 {
}
