/*
 * Registers the config screen with Mod Menu. The factory passes each parent screen to
 * AnchorfadeConfigScreenFactory.create, which builds the screen that opens.
 */
package de.selvivia.anchorfade.client.compat.modmenu

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi
import de.selvivia.anchorfade.client.compat.AnchorfadeConfigScreenFactory
import net.minecraft.client.gui.screens.Screen

class AnchorfadeModMenuApi : ModMenuApi {
    override fun getModConfigScreenFactory(): ConfigScreenFactory<Screen> {
        return ConfigScreenFactory { parent -> AnchorfadeConfigScreenFactory.create(parent) }
    }
}
