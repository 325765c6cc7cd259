package devhost;

import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

/** A dev host whose printed lines the test reads back; close() stops the server. */
public final class TestHost implements AutoCloseable {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public final DevHost host;

    public TestHost(Path runDirectory) {
        host = new DevHost(runDirectory, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }

    /** Writes the mod's config file in the run folder, for the next host started there to read. */
    public static void config(Path runDirectory, String json) throws IOException {
        Files.createDirectories(runDirectory.resolve("config"));
        Files.writeString(runDirectory.resolve("config/runedelta.json"), json);
    }

    /** Runs the actions and returns what they printed. */
    public String run(String... actions) {
        bytes.reset();
        for (String action : actions) {
            host.run(action);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** An item carrying the runes given as id, tier pairs (up to ten), each with no modifier and a normal state. */
    public static class_1799 runed(class_1792 item, Object... runes) {
        class_1799 stack = new class_1799(item);
        for (int i = 0; i < runes.length; i += 2) {
            RuneData.applyRune(stack, RuneRegistry.byId((String) runes[i]).orElseThrow(), (Integer) runes[i + 1], null, 10);
        }
        return stack;
    }

    /** The entities in the player's world that carry the tag, in spawn order. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> List<T> tagged(String tag) {
        return (List<T>) host.player.method_37908().entities().stream().filter(e -> e.method_5752().contains(tag)).toList();
    }

    /** The player's metrics for one rune: attempts, successes and forced successes. */
    public PlayerRuneState.RuneMetricsEntry metrics(String runeId) {
        return PlayerRuneState.getMetricsSnapshot(host.player.method_5667()).byRune()
                .getOrDefault(runeId, new PlayerRuneState.RuneMetricsEntry(0, 0, 0));
    }

    @Override
    public void close() {
        host.stop();
    }
}
