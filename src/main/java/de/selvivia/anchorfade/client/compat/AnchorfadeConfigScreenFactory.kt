package de.selvivia.anchorfade.client.compat

import de.selvivia.anchorfade.client.compat.animation.AnchorfadeConfigHubScreen
import de.selvivia.anchorfade.client.compat.cloth.AnchorfadeClothConfigScreen
import de.selvivia.anchorfade.client.compat.yacl.AnchorfadeYaclConfigScreen
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.gui.screens.Screen

/**
 * Small facade for optional config integrations.
 *
 * The mod stays fully usable even when both YetAnotherConfigLib and Cloth Config
 * are absent, because the local fallback screens are always available.
 */
object AnchorfadeConfigScreenFactory {
    fun init() {
    }

    /**
     * Creates the primary config entry screen.
     *
     * The general settings screen prefers Cloth Config, then YACL, and finally a
     * local fallback settings screen.
     */
    fun create(parent: Screen?): Screen {
        return AnchorfadeConfigHubScreen(parent)
    }

    fun createGeneralSettings(parent: Screen?): Screen {
        val loader = FabricLoader.getInstance()
        // LinkageError covers an optional library that is present but does not link against this
        // code. RuntimeException covers failures while building its screen. In both cases the
        // local fallback screen is returned.
        return try {
            when {
                // Cloth Config is checked first, so it is used when both libraries are loaded.
                loader.isModLoaded("cloth-config") -> AnchorfadeClothConfigScreen.create(parent)
                loader.isModLoaded("yet_another_config_lib_v3") -> AnchorfadeYaclConfigScreen.create(parent)
                else -> AnchorfadeFallbackConfigScreen(parent)
            }
        } catch (e: LinkageError) {
            AnchorfadeFallbackConfigScreen(parent)
        } catch (e: RuntimeException) {
            AnchorfadeFallbackConfigScreen(parent)
        }
    }
}
