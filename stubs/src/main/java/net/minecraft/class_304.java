// Stand-in for Minecraft's KeyBinding (Yarn: KeyBinding): a named key that counts its presses until they are read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    /** wasPressed: true once for each press counted, taking it. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** The translation key naming the binding. */
    public String translationKey() {
        return translationKey;
    }

    /** The GLFW key code bound. */
    public int code() {
        return code;
    }

    /** A key press while no screen is open: each binding on the key counts one press. */
    public static void press(int code) {
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }

    /** Stand-in for KeyBinding.Category. */
    public record class_11900(class_2960 id) {
        /** create */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
