// Stand-in for Minecraft's ClientWorld (Yarn: ClientWorld): the client's view of the world its player is in.
package net.minecraft;

public class class_638 extends class_1937 {
    private final class_1297 player;

    public class_638(class_1297 player) {
        super(player.method_37908().method_8503(), player.method_37908().method_27983(), player.method_37908().method_8412());
        this.player = player;
    }

    /** getBlockState: the blocks of the server world the player is in. */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        return player.method_37908().method_8320(pos);
    }

    @Override
    public long method_75260() {
        return player.method_37908().method_75260();
    }

    @Override
    public long method_8532() {
        return player.method_37908().method_8532();
    }
}
