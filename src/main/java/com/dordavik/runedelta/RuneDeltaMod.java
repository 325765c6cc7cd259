/*
 * Entry point that the Fabric loader calls through onInitialize. It bootstraps the rune registry,
 * then registers items and the server-to-client PlayerRuneStatePayload type with its codec. It
 * then calls register() on each feature class in a fixed sequence and logs one line when done.
 */
package com.dordavik.runedelta;

import com.dordavik.runedelta.feature.CrusaderRaidFeature;
import com.dordavik.runedelta.feature.MobRuneSpawnFeature;
import com.dordavik.runedelta.feature.PlayerRuneState;
import com.dordavik.runedelta.feature.RuneAdvancementFeature;
import com.dordavik.runedelta.feature.RuneBossFeature;
import com.dordavik.runedelta.feature.RuneBossStructureFeature;
import com.dordavik.runedelta.feature.RuneCollectionFeature;
import com.dordavik.runedelta.feature.RuneCommandFeature;
import com.dordavik.runedelta.feature.RuneConfig;
import com.dordavik.runedelta.feature.RuneDropFeature;
import com.dordavik.runedelta.feature.RuneGameplayFeature;
import com.dordavik.runedelta.feature.RuneGuideFeature;
import com.dordavik.runedelta.feature.RuneRewardFeature;
import com.dordavik.runedelta.network.PlayerRuneStatePayload;
import com.dordavik.runedelta.registry.ModItems;
import com.dordavik.runedelta.rune.RuneRegistry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuneDeltaMod implements ModInitializer {
    public static final String MOD_ID = "runedelta";
    /**
     * Named by MOD_ID, so every message from this logger is tagged with the mod's id.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The rune registry is bootstrapped before items are registered and before any feature's
        // register() runs.
        RuneRegistry.bootstrap();
        ModItems.registerAll();

        // The payload type and its codec are registered in the play phase, server to client,
        // before any of the feature registrations that follow.
        PayloadTypeRegistry.playS2C().register(PlayerRuneStatePayload.ID, PlayerRuneStatePayload.CODEC);

        RuneConfig.register();
        PlayerRuneState.register();
        RuneAdvancementFeature.register();
        RuneGameplayFeature.register();
        RuneDropFeature.register();
        RuneCommandFeature.register();
        RuneBossFeature.register();
        RuneBossStructureFeature.register();
        CrusaderRaidFeature.register();
        MobRuneSpawnFeature.register();
        RuneCollectionFeature.register();
        RuneRewardFeature.register();
        RuneGuideFeature.register();

        LOGGER.info("RuneDelta Fabric initialized.");
    }
}
