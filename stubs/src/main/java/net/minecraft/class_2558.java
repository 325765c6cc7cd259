// Stand-in for Minecraft's ClickEvent (Yarn: ClickEvent): what clicking a text does.
package net.minecraft;

public interface class_2558 {
    /** Stand-in for ClickEvent.RunCommand: runs the command as the clicking player. */
    record class_10609(String command) implements class_2558 {
    }
}
