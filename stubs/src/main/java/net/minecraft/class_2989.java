// Stand-in for Minecraft's ServerAdvancementLoader (Yarn: ServerAdvancementLoader): reads data/<ns>/advancement/*.json from the classpath.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class class_2989 {
    private static final Pattern PATH = Pattern.compile("data/([a-z0-9_.-]+)/advancement/([a-z0-9_/.-]+)\\.json");

    private final Map<class_2960, class_8779> advancements = new LinkedHashMap<>();

    /**
     * Advancements are read once, here, from classpath resources, whereas Minecraft's loader reads
     * them from enabled data packs and reloads them with the server's resources.
     */
    public class_2989() {
        ClassLoader loader = class_2989.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                for (String name : list(roots.nextElement())) {
                    Matcher m = PATH.matcher(name);
                    if (m.matches()) {
                        try (InputStream in = loader.getResourceAsStream(name)) {
                            load(class_2960.method_60655(m.group(1), m.group(2)), in);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read advancements", e);
        }
    }

    private static List<String> list(URL root) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (root.getProtocol().equals("jar")) {
            Enumeration<JarEntry> entries = ((JarURLConnection) root.openConnection()).getJarFile().entries();
            while (entries.hasMoreElements()) {
                names.add(entries.nextElement().getName());
            }
        } else {
            Path base = Path.of(root.toURI()).getParent();
            try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                files.forEach(p -> names.add(base.relativize(p).toString().replace('\\', '/')));
            }
        }
        names.sort(null);
        return names;
    }

    private void load(class_2960 id, InputStream in) {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        JsonObject display = json.getAsJsonObject("display");
        String title = display != null && display.has("title") ? titleOf(display.get("title")) : id.toString();
        advancements.put(id, new class_8779(id, title, criteria));
    }

    /**
     * Only a plain string or an object's text field is read as the title, whereas Minecraft keeps
     * the whole text component, translatable titles included.
     */
    private static String titleOf(com.google.gson.JsonElement title) {
        return title.isJsonPrimitive() ? title.getAsString() : title.getAsJsonObject().get("text").getAsString();
    }

    /** get: null when no such advancement was loaded. */
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }

    public Map<class_2960, class_8779> all() {
        return advancements;
    }
}
