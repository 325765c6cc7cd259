package devhost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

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

    @Override
    public void close() {
        host.stop();
    }
}
