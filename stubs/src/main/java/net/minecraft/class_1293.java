// Stand-in for Minecraft's StatusEffectInstance (Yarn: StatusEffectInstance): an effect, duration and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private final int duration;
    private final int amplifier;

    /**
     * The ambient, particle and icon flags are dropped in this stub, while StatusEffectInstance
     * keeps them.
     */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1293(class_6880<class_1291> type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true, true);
    }

    /** getEffectType */
    public class_6880<class_1291> method_5579() {
        return type;
    }

    /** getDuration */
    public int method_5584() {
        return duration;
    }

    /** getAmplifier */
    public int method_5578() {
        return amplifier;
    }

    @Override
    public String toString() {
        return type.comp_349().id() + " " + (amplifier + 1) + " (" + duration + "t)";
    }
}
