// Stand-in for Minecraft's StatusEffects (Yarn: StatusEffects): the effects RuneDelta gives.
package net.minecraft;

public final class class_1294 {
    /** GLOWING */
    public static final class_6880<class_1291> field_5912 = effect("glowing", false);
    /** RESISTANCE */
    public static final class_6880<class_1291> field_5907 = effect("resistance", true);

    private class_1294() {
    }

    private static class_6880<class_1291> effect(String id, boolean beneficial) {
        return class_6880.method_40223(new class_1291(id, beneficial));
    }
}
