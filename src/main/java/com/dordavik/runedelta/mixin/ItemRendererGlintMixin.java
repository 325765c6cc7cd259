/*
 * Client-only mixin that wraps the vertex consumer returned by class_918.method_23181 when the
 * glint flag is set and the stack recorded in RuneGlintState carries runes with a tint other than
 * NONE. The wrapper scales every color written through it by that tint. A non-glint request, a
 * stack without runes and a NONE tint all clear the recorded stack, so it cannot tint a later
 * glint. When nothing is recorded, the original return value is left untouched.
 */
package com.dordavik.runedelta.mixin;

import com.dordavik.runedelta.feature.RuneGlintState;
import com.dordavik.runedelta.rune.RuneData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public abstract class ItemRendererGlintMixin {
    @Inject(method = "method_23181", at = @At("RETURN"), cancellable = true)
    private static void runedelta$tintItemGlint(class_4597 provider, class_1921 layer, boolean solid, boolean glint, CallbackInfoReturnable<class_4588> cir) {
        // Any non-glint buffer request clears the recorded stack and keeps the original consumer.
        if (!glint) {
            RuneGlintState.clear();
            return;
        }
        if (RuneGlintState.peek() == null) {
            return;
        }
        if (!RuneData.hasRunes(RuneGlintState.peek())) {
            RuneGlintState.clear();
            return;
        }
        RuneGlintState.Tint tint = RuneGlintState.tint();
        if (tint == RuneGlintState.Tint.NONE) {
            RuneGlintState.clear();
            return;
        }
        // Replaces the returned consumer with a wrapper around the original one, so vanilla setup
        // of the buffer is kept.
        cir.setReturnValue(new TintingVertexConsumer(cir.getReturnValue(), tint));
    }

    @Environment(EnvType.CLIENT)
    private static final class TintingVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final RuneGlintState.Tint tint;

        private TintingVertexConsumer(class_4588 delegate, RuneGlintState.Tint tint) {
            this.delegate = delegate;
            this.tint = tint;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            delegate.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            // The only construction site checks for NONE first, so this pass-through is not
            // reached from the mixin above.
            if (tint == RuneGlintState.Tint.NONE) {
                delegate.method_1336(red, green, blue, alpha);
                return this;
            }

            // Each channel is multiplied by the tint channel and divided by 255 using integer
            // math; for example, red 200 with tint.red 128 gives 25600 / 255 = 100, and alpha
            // passes through unchanged.
            int tr = (red * tint.red) / 255;
            int tg = (green * tint.green) / 255;
            int tb = (blue * tint.blue) / 255;
            delegate.method_1336(tr, tg, tb, alpha);
            return this;
        }

        @Override
        public class_4588 method_39415(int argb) {
            if (tint == RuneGlintState.Tint.NONE) {
                delegate.method_39415(argb);
                return this;
            }

            // Unpacks the ARGB int one byte per channel; the unsigned shift plus the mask keeps
            // the alpha byte in the 0 to 255 range.
            int alpha = (argb >>> 24) & 255;
            int red = (argb >>> 16) & 255;
            int green = (argb >>> 8) & 255;
            int blue = argb & 255;

            int tr = (red * tint.red) / 255;
            int tg = (green * tint.green) / 255;
            int tb = (blue * tint.blue) / 255;

            // Repacks in the same ARGB order; for example, 0xFF8040C0 with tint (255, 128, 0)
            // becomes 0xFF802000.
            delegate.method_39415((alpha << 24) | (tr << 16) | (tg << 8) | tb);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_75298(float width) {
            delegate.method_75298(width);
            return this;
        }
    }
}
