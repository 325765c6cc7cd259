// Stand-in for Minecraft's PlayerAdvancementTracker (Yarn: PlayerAdvancementTracker): one player's progress.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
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

    /** Reads the criteria this player obtained from the world's advancements folder, as the game does on join. */
    public void load(class_2989 loader, Path file) throws IOException {
        if (Files.exists(file)) {
            JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (String id : saved.keySet()) {
                class_8779 advancement = loader.method_12896(class_2960.method_60654(id));
                if (advancement != null) {
                    saved.getAsJsonArray(id).forEach(c -> method_12882(advancement).obtained.add(c.getAsString()));
                }
            }
        }
    }

    /** Writes the obtained criteria, as the game does when it saves the player. */
    public void save(Path file) throws IOException {
        JsonObject saved = new JsonObject();
        progress.forEach((id, entry) -> {
            JsonArray criteria = new JsonArray();
            entry.obtained.forEach(criteria::add);
            saved.add(id.toString(), criteria);
        });
        Files.createDirectories(file.getParent());
        Files.writeString(file, saved.toString());
    }
}
