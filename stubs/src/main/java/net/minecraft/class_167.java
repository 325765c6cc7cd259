// Stand-in for Minecraft's AdvancementProgress (Yarn: AdvancementProgress): which criteria a player has.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final List<String> criteria;
    final Set<String> obtained = new LinkedHashSet<>();

    public class_167(List<String> criteria) {
        this.criteria = criteria;
    }

    /** isDone */
    public boolean method_740() {
        // Each criterion counts as its own requirement here, without the game's either-or groups.
        return !criteria.isEmpty() && obtained.containsAll(criteria);
    }

    /** getUnobtainedCriteria */
    public Iterable<String> method_731() {
        List<String> missing = new ArrayList<>(criteria);
        missing.removeAll(obtained);
        return missing;
    }
}
