// Stand-in for Minecraft's StructureTemplateManager (Yarn: StructureTemplateManager): reads data/<ns>/structure/<path>.nbt (gzip NBT) from the classpath.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_3485 {
    private final Map<class_2960, Optional<class_3499>> cache = new HashMap<>();

    /** getTemplate */
    public Optional<class_3499> method_15094(class_2960 id) {
        return cache.computeIfAbsent(id, key -> {
            String path = "data/" + key.method_12836() + "/structure/" + key.method_12832() + ".nbt";
            // Only the classpath is read; the game also searches generated structures and data
            // packs.
            try (InputStream in = class_3485.class.getClassLoader().getResourceAsStream(path)) {
                return in == null ? Optional.empty() : Optional.of(new class_3499(class_2507.readCompressed(in)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
