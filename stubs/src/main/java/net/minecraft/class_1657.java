// Stand-in for Minecraft's PlayerEntity (Yarn: PlayerEntity): inventory, ender chest, abilities, experience points and levels, the attack cooldown, item cooldowns and a chat log.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1730 enderChest = new class_1730();
    private final class_1656 abilities = new class_1656();
    private final class_1796 itemCooldowns = new class_1796();
    /** Ticks since the last swing, which the attack cooldown counts. */
    private int lastAttackedTicks;
    /** Each message the player was sent, in order; action-bar lines start with "[action bar] ". */
    public final List<String> chatLog = new ArrayList<>();
    /** experienceLevel */
    public int field_7520;
    /** totalExperience */
    public int field_7495;
    private boolean spectator;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        method_5826(profile.id());
    }

    /** getGameProfile */
    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return slot == class_1304.field_6173 ? inventory.method_7391() : super.method_6118(slot);
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            inventory.method_5447(inventory.field_7545, stack);
        } else {
            super.method_5673(slot, stack);
        }
    }

    /** onDeath: AFTER_DEATH, then the player respawns where it stands with full health. */
    @Override
    public void method_6078(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        method_6033(method_6063());
    }

    /** getItemCooldownManager */
    public class_1796 method_7357() {
        return itemCooldowns;
    }

    /** getAttackCooldownProgressPerTick: the ticks a full swing takes at the player's attack speed. */
    public float method_7279() {
        return (float) (20.0 / method_45325(class_5134.field_23723));
    }

    /** getAttackCooldownProgress: how charged the next swing is, 0 to 1. */
    public float method_7261(float baseTime) {
        return Math.max(0.0f, Math.min(1.0f, (lastAttackedTicks + baseTime) / method_7279()));
    }

    /** resetLastAttackedTicks: a swing starts the attack cooldown again. */
    public void method_7350() {
        lastAttackedTicks = 0;
    }

    /** The player waits out the attack cooldown, as the dev host's attack does before a full swing. */
    public void waitOutAttackCooldown() {
        lastAttackedTicks = Math.max(lastAttackedTicks, (int) Math.ceil(method_7279()));
    }

    /** One tick of the player: the attack cooldown and item cooldowns count down, then it moves. */
    void tickPlayer() {
        lastAttackedTicks++;
        itemCooldowns.tick();
        move();
    }

    /** getInventory */
    public class_1661 method_31548() {
        return inventory;
    }

    /** getEnderChestInventory */
    public class_1730 method_7274() {
        return enderChest;
    }

    /** getAbilities */
    public class_1656 method_31549() {
        return abilities;
    }

    /** isCreative */
    public boolean method_68878() {
        return abilities.field_7477;
    }

    /** isSpectator */
    public boolean method_7325() {
        return spectator;
    }

    /** addExperienceLevels */
    public void method_7316(int levels) {
        field_7520 = Math.max(0, field_7520 + levels);
    }

    /** addExperience: the stand-in keeps the points and leaves levels to addExperienceLevels. */
    public void method_7255(int experience) {
        field_7495 += experience;
    }

    /** sendMessage(text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        chatLog.add((overlay ? "[action bar] " : "") + message.getString());
    }

    /** dropItem(stack, retainOwnership) */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        return method_37908() instanceof class_3218 world ? method_5775(world, stack) : null;
    }
}
