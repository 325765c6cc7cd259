// Stand-in for Minecraft's EntityTypeTags (Yarn: EntityTypeTags): the entity type tags RuneDelta tests, bound to the stand-in's types.
package net.minecraft;

public interface class_3483 {
    /** UNDEAD */
    class_6862<class_1299<?>> field_46232 = class_6862.method_40092(class_7924.field_41266, class_2960.method_60655("minecraft", "undead"));
}
