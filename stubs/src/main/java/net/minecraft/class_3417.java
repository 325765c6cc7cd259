// Stand-in for Minecraft's SoundEvents (Yarn: SoundEvents): the sounds RuneDelta plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14981 = sound("block.respawn_anchor.charge");
    /**
     * Unlike the game's, this reference has no key, so getKey is empty.
     */
    public static final class_6880.class_6883<class_3414> field_14564 = new class_6880.class_6883<>(null, sound("entity.lightning_bolt.thunder"));
    public static final class_3414 field_14773 = sound("block.amethyst_block.chime");
    public static final class_3414 field_15119 = sound("entity.player.levelup");
    public static final class_3414 field_43154 = sound("block.enchantment_table.use");

    private class_3417() {
    }

    private static class_3414 sound(String id) {
        return new class_3414(class_2960.method_60655("minecraft", id));
    }
}
