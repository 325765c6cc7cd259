/*
 * Carries one compound between sides as a payload with the id runedelta:player_rune_state, and
 * CODEC joins the write and read helpers below.
 */
package com.dordavik.runedelta.network;

import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PlayerRuneStatePayload(class_2487 data) implements class_8710 {
	public static final class_9154<PlayerRuneStatePayload> ID = new class_9154<>(class_2960.method_60655("runedelta", "player_rune_state"));
	public static final class_9139<class_9129, PlayerRuneStatePayload> CODEC = class_9139.method_56438(PlayerRuneStatePayload::write, PlayerRuneStatePayload::read);

	@Override
	public class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	private static PlayerRuneStatePayload read(class_9129 buf) {
		class_2487 data = buf.method_10798();
		// A compound missing from the buffer is decoded as an empty one, so data is never null
		// after reading.
		return new PlayerRuneStatePayload(data == null ? new class_2487() : data);
	}

	private static void write(PlayerRuneStatePayload payload, class_9129 buf) {
		// A null data field is sent as an empty compound, so the buffer never receives null.
		buf.method_10794(payload.data == null ? new class_2487() : payload.data);
	}
}
