/*
 * Forces class_1799.method_7958 to return true for stacks that have runes, are rune books, or
 * carry a TRUE field_49641 component. In all other cases the original method runs.
 */
package com.dordavik.runedelta.mixin;

import com.dordavik.runedelta.rune.RuneData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class ItemStackGlintMixin {
    @Inject(method = "method_7958", at = @At("HEAD"), cancellable = true)
    private void runedelta$showGlintForRunedItems(CallbackInfoReturnable<Boolean> cir) {
        class_1799 self = (class_1799) (Object) this;
        Boolean override = self.method_58694(class_9334.field_49641);
        // Because the rune checks are ORed with the component check, a FALSE or missing component
        // never removes the glint from runed items or rune books.
        if (Boolean.TRUE.equals(override) || RuneData.hasRunes(self) || RuneData.isRuneBook(self)) {
            cir.setReturnValue(Boolean.TRUE);
        }
    }
}
