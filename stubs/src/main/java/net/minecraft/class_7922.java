// Stand-in for Minecraft's DefaultedRegistry (Yarn: DefaultedRegistry): the type of the item, block and entity type registries.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}
