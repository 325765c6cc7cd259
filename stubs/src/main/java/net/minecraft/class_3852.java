// Stand-in for Minecraft's VillagerProfession (Yarn: VillagerProfession).
package net.minecraft;

public class class_3852 {
    /** LIBRARIAN */
    public static final class_5321<class_3852> field_17060 = class_5321.method_29179(class_5321.method_29180(class_2960.method_60654("villager_profession")), class_2960.method_60654("librarian"));
}
