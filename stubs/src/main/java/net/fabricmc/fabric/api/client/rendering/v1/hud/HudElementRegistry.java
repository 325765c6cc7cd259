// Stand-in for Fabric API's HudElementRegistry: the HUD's parts in drawing order, the game's own drawing nothing here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public interface HudElementRegistry {
    /** Each element by id, in drawing order. */
    Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>(Map.of(VanillaHudElements.BOSS_BAR, (context, tickCounter) -> {
    }));

    /** Places the element right after the one named. */
    static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        List<Map.Entry<class_2960, HudElement>> order = new ArrayList<>(ELEMENTS.entrySet());
        ELEMENTS.clear();
        for (Map.Entry<class_2960, HudElement> entry : order) {
            ELEMENTS.put(entry.getKey(), entry.getValue());
            if (entry.getKey().equals(after)) {
                ELEMENTS.put(id, element);
            }
        }
    }
}
