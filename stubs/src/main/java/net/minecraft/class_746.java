// Stand-in for Minecraft's ClientPlayerEntity (Yarn: ClientPlayerEntity): the client's view of the local player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(class_1937 world, GameProfile profile) {
        super(world, profile);
    }
}
