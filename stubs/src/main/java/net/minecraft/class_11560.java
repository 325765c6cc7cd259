// Stand-in for Minecraft's PlayerConfigEntry (Yarn: PlayerConfigEntry): a player's id and name, as the op list keys them.
package net.minecraft;

import java.util.UUID;

public record class_11560(UUID id, String name) {
    public class_11560(com.mojang.authlib.GameProfile profile) {
        this(profile.id(), profile.name());
    }
}
