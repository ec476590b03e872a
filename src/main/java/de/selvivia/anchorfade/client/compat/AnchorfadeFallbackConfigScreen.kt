/*
 * Minimal settings screen used when no config library screen can be built. It draws a title and
 * two grey notice lines, and its only widget is a Back button that returns to the parent screen.
 */
package de.selvivia.anchorfade.client.compat

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class AnchorfadeFallbackConfigScreen(private val parent: Screen?) : Screen(Component.literal("AnchorFade Config")) {
    override fun init() {
        addRenderableWidget(
            Button.builder(Component.literal("Back")) {
                // With a null parent the Back button does nothing, so this screen stays open.
                parent?.let { minecraft?.setScreenAndShow(it) }
            }
                .bounds(width / 2 - 70, height - 40, 140, 20)
                .build(),
        )
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, delta: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, delta)
        graphics.centeredText(font, title, width / 2, 30, 0xFFFFFFFF.toInt())
        graphics.centeredText(font, Component.literal("Kein passender Config-Screen geladen."), width / 2, 60, 0xFFAAAAAA.toInt())
        graphics.centeredText(
            font,
            Component.literal("Installierte YACL/Cloth-Version konnte nicht verwendet werden."),
            width / 2,
            75,
            0xFFAAAAAA.toInt(),
        )
    }

    /**
     * Overrides the default close so that, like Back, it only switches to the parent when one
     * exists.
     */
    override fun onClose() {
        parent?.let { minecraft?.setScreenAndShow(it) }
    }
}
