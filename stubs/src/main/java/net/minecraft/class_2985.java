// Stand-in for Minecraft's PlayerAdvancementTracker (Yarn: PlayerAdvancementTracker): one player's progress.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2985 {
    private final class_3222 owner;
    private final Map<class_2960, class_167> progress = new LinkedHashMap<>();

    public class_2985(class_3222 owner) {
        this.owner = owner;
    }

    /** getProgress */
    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new class_167(advancement.criteria()));
    }

    /** grantCriterion: true when the criterion was newly obtained; a completed advancement is announced. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        class_167 entry = method_12882(advancement);
        if (!advancement.criteria().contains(criterion) || !entry.obtained.add(criterion)) {
            return false;
        }
        if (entry.method_740()) {
            owner.chatLog.add(owner.method_7334().name() + " has made the advancement [" + advancement.title() + "]");
        }
        return true;
    }

    /** Every advancement this player has completed. */
    public Map<class_2960, class_167> progress() {
        return progress;
    }
}
