// Stand-in for Minecraft's WritableBookContentComponent (Yarn: WritableBookContentComponent).
package net.minecraft;

import java.util.List;

public record class_9301(List<class_9262<String>> pages) {
}
