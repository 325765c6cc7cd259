// Stand-in for Minecraft's ServerPlayerEntity (Yarn: ServerPlayerEntity): a joined player of the stand-in server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    /** networkHandler */
    public final class_3244 field_13987 = new class_3244(this);
    private final MinecraftServer server;
    private final class_2985 advancementTracker = new class_2985(this);

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    /** getEntityWorld, as a ServerWorld */
    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** getCommandSource */
    public class_2168 method_64396() {
        return new class_2168(server, this);
    }

    /** getAdvancementTracker */
    public class_2985 method_14236() {
        return advancementTracker;
    }

    /** Moves the player to another world, as a portal would. */
    public void moveTo(class_3218 world) {
        setWorld(world);
    }
}
