// Stand-in for Minecraft's FishingBobberEntity (Yarn: FishingBobberEntity): the bobber a player casts, which a catch's loot context names.
package net.minecraft;

public class class_1536 extends class_1297 {
    private final class_1657 owner;

    public class_1536(class_1657 owner, class_1937 world) {
        super(class_1299.field_6133, world);
        this.owner = owner;
    }

    /** getPlayerOwner */
    public class_1657 method_6947() {
        return owner;
    }
}
