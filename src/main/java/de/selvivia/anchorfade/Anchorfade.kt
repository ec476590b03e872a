/*
 * Mod entry point that registers the mod's blocks at initialization.
 */
package de.selvivia.anchorfade

import net.fabricmc.api.ModInitializer

class Anchorfade : ModInitializer {
    override fun onInitialize() {
		AnchorfadeBlocks.init()
	}
}
