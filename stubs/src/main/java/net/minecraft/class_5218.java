// Stand-in for Minecraft's WorldSavePath (Yarn: WorldSavePath): a path inside the world save folder.
package net.minecraft;

public record class_5218(String relativePath) {
    /** ROOT */
    public static final class_5218 field_24188 = new class_5218(".");
}
