// Stand-in for ModMenu's ConfigScreenFactory: makes the config screen, given the screen to go back to.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

public interface ConfigScreenFactory<S extends class_437> {
    S create(class_437 parent);
}
