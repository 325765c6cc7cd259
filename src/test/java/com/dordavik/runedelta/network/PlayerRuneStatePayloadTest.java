package com.dordavik.runedelta.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2487;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

class PlayerRuneStatePayloadTest {
    @Test
    void codecKeepsTheCompoundAndSendsNullAsEmpty() {
        class_2487 data = new class_2487();
        data.method_10569("infusion_level", 60);
        data.method_10582("uuid", "abc");
        class_9129 buf = new class_9129();
        PlayerRuneStatePayload.CODEC.method_56425(buf, new PlayerRuneStatePayload(data));
        assertEquals(data, PlayerRuneStatePayload.CODEC.method_56422(buf.flip()).data());

        class_9129 empty = new class_9129();
        PlayerRuneStatePayload.CODEC.method_56425(empty, new PlayerRuneStatePayload(null));
        assertTrue(PlayerRuneStatePayload.CODEC.method_56422(empty.flip()).data().method_33133());
    }
}
