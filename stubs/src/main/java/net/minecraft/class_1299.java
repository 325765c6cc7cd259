// Stand-in for Minecraft's EntityType (Yarn: EntityType): the entity types RuneDelta names, each with its factory.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * Each entity type is built with a display name and a factory, and registered under a minecraft id
 * when the class loads; create applies the factory to make an entity that is not yet spawned.
 * Unlike the game, most hostile types build the same plain hostile class rather than their own
 * entity classes, and create ignores the spawn reason. The fishing bobber's factory gives null,
 * and the player type builds a new server player named Steve.
 */
public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1588> field_6098 = hostile("skeleton", "Skeleton");
    public static final class_1299<class_1588> field_6137 = hostile("stray", "Stray");
    public static final class_1299<class_1588> field_49148 = hostile("bogged", "Bogged");
    public static final class_1299<class_1588> field_22281 = hostile("piglin", "Piglin");
    public static final class_1299<class_1588> field_6123 = hostile("drowned", "Drowned");
    public static final class_1299<class_1588> field_6117 = hostile("vindicator", "Vindicator");
    public static final class_1299<class_1588> field_6076 = hostile("wither_skeleton", "Wither Skeleton");
    public static final class_1299<class_1588> field_6046 = hostile("creeper", "Creeper");
    public static final class_1299<class_1588> field_6099 = hostile("blaze", "Blaze");
    public static final class_1299<class_1588> field_6090 = hostile("evoker", "Evoker");
    public static final class_1299<class_1588> field_6105 = hostile("pillager", "Pillager");
    /** WARDEN */
    public static final class_1299<class_1588> field_38095 = hostile("warden", "Warden");
    /** WITHER */
    public static final class_1299<class_1588> field_6119 = hostile("wither", "Wither");
    /** ENDER_DRAGON */
    public static final class_1299<class_1308> field_6116 = register("ender_dragon", "Ender Dragon", class_1308::new);
    public static final class_1299<class_1640> field_6145 = register("witch", "Witch", class_1640::new);
    public static final class_1299<class_1642> field_6051 = register("zombie", "Zombie", class_1642::new);
    public static final class_1299<class_1498> field_6139 = register("horse", "Horse", class_1498::new);
    public static final class_1299<class_1531> field_6131 = register("armor_stand", "Armor Stand", class_1531::new);
    public static final class_1299<class_1588> field_6125 = hostile("silverfish", "Silverfish");
    public static final class_1299<class_1308> field_6147 = register("iron_golem", "Iron Golem", class_1308::new);
    public static final class_1299<class_1665> field_6122 = register("arrow", "Arrow", class_1665::new);
    public static final class_1299<class_1542> field_6052 = register("item", "Item", (type, world) -> new class_1542(type, world));
    /** FISHING_BOBBER: cast by a player, never spawned on its own. */
    public static final class_1299<class_1536> field_6133 = register("fishing_bobber", "Fishing Bobber", (type, world) -> null);
    /** PLAYER: one spawned on its own is another player standing in the world, Steve. */
    public static final class_1299<class_3222> field_6097 = register("player", "Player", (type, world) -> new class_3222(world.method_8503(), (class_3218) world,
            new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)), "Steve")));

    static {
        class_3483.field_46232.bind(field_6051, field_6098, field_6137, field_49148, field_6123, field_6076, field_6119);
    }

    private final class_2960 id;
    private final String displayName;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(class_2960 id, String displayName, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.id = id;
        this.displayName = displayName;
        this.factory = factory;
    }

    private static class_1299<class_1588> hostile(String id, String name) {
        return register(id, name, class_1588::new);
    }

    private static <T extends class_1297> class_1299<T> register(String id, String name, BiFunction<class_1299<T>, class_1937, T> factory) {
        class_2960 identifier = class_2960.method_60655("minecraft", id);
        return class_2378.method_10230(class_7923.field_41177, identifier, new class_1299<>(identifier, name, factory));
    }

    /** create: a new entity in the world, not yet spawned. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory.apply(this, world);
    }

    /** isIn(tag) */
    public boolean method_20210(class_6862<class_1299<?>> tag) {
        return tag.contains(this);
    }

    /** getName */
    public class_2561 method_5897() {
        return class_2561.method_43470(displayName);
    }

    public class_2960 id() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
