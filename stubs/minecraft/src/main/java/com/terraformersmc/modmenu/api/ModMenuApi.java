// Stand-in for Mod Menu's ModMenuApi (Mod Menu is served by no registry here).
package com.terraformersmc.modmenu.api;

/** A "modmenu" entrypoint: Mod Menu's configure action opens the screen its factory builds. */
public interface ModMenuApi {
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
