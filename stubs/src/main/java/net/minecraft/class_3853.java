// Stand-in for Minecraft's TradeOffers (Yarn: TradeOffers).
package net.minecraft;

public final class class_3853 {
    private class_3853() {
    }

    /** Stand-in for TradeOffers.Factory: makes an offer, or null to decline. */
    public interface class_1652 {
        /** create */
        class_1914 method_7246(class_3218 world, class_1297 entity, class_5819 random);
    }
}
