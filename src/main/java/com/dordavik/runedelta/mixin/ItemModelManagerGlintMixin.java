/*
 * Client-only mixin into class_10442 that records, at the start of each of four item-model update
 * methods, the stack being processed in RuneGlintState. ItemRendererGlintMixin later reads that
 * recorded stack when a glint buffer is requested, so this record has to be made before that
 * request for the same stack. The four injections differ only in target method and parameters: two
 * receive a world and seed, one a living entity and one a general entity.
 */
package com.dordavik.runedelta.mixin;

import com.dordavik.runedelta.feature.RuneGlintState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_10442.class)
public class ItemModelManagerGlintMixin {
    @Inject(method = "method_65596", at = @At("HEAD"))
    private void runedelta$setGlintStackForUpdate(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world, class_11566 heldItemContext, int seed, CallbackInfo ci) {
        // Injecting at HEAD stores the stack before the original method body runs.
        RuneGlintState.set(stack);
    }

    @Inject(method = "method_65598", at = @At("HEAD"))
    private void runedelta$setGlintStackForClearAndUpdate(class_10444 state, class_1799 stack, class_811 displayContext, class_1937 world, class_11566 heldItemContext, int seed, CallbackInfo ci) {
        RuneGlintState.set(stack);
    }

    @Inject(method = "method_65597", at = @At("HEAD"))
    private void runedelta$setGlintStackForLiving(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity, CallbackInfo ci) {
        RuneGlintState.set(stack);
    }

    @Inject(method = "method_65595", at = @At("HEAD"))
    private void runedelta$setGlintStackForEntity(class_10444 state, class_1799 stack, class_811 displayContext, class_1297 entity, CallbackInfo ci) {
        RuneGlintState.set(stack);
    }
}
