/*
 * Supplies the config screen factory for the Mod Menu API. The factory returns a new
 * RuneConfigScreen; if construction throws, the error is logged, a chat message is sent when a
 * player exists, and the parent screen is returned so that screen stays open.
 */
package com.dordavik.runedelta.client;

import com.dordavik.runedelta.RuneDeltaMod;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class RuneDeltaModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            try {
                return new RuneConfigScreen(parent);
            } catch (Throwable t) {
                RuneDeltaMod.LOGGER.error("Failed to create RuneDelta config screen.", t);
                class_310 client = class_310.method_1551();
                if (client != null && client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470("RuneDelta config screen failed. Check logs.").method_27692(class_124.field_1061), false);
                }
                return parent;
            }
        };
    }
}
