// Stand-in for Minecraft's AdvancementEntry (Yarn: AdvancementEntry): an advancement's id, title and criteria.
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, String title, List<String> criteria) {
}
