// Stand-in for ModMenu's ModMenuApi: the "modmenu" entrypoint a mod gives for its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
