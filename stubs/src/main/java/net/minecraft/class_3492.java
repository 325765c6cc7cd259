// Stand-in for Minecraft's StructurePlacementData (Yarn: StructurePlacementData).
package net.minecraft;

/**
 * Unlike the game's, this holds just mirror, rotation and ignoreEntities.
 */
public class class_3492 {
    private class_2415 mirror = class_2415.field_11302;
    private class_2470 rotation = class_2470.field_11467;
    private boolean ignoreEntities;

    /** setMirror */
    public class_3492 method_15125(class_2415 mirror) {
        this.mirror = mirror;
        return this;
    }

    /** setRotation */
    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** setIgnoreEntities */
    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }
}
