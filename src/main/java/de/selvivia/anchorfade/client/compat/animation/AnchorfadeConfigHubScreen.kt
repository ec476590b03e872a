/*
 * Builds a hub screen that leads to the general settings screen and the animation editor, and
 * handles share codes. init places every widget at offsets from startY, and extractRenderState
 * draws the headings, divider and status line at offsets from the same startY, so both methods
 * must change together. The export box is filled from AnchorfadeConfig.exportFullCode() when the
 * screen opens, on refresh and after each successful import. The import box feeds
 * importGeneralCode or importAnimationCode, and their boolean result picks the status message.
 */
package de.selvivia.anchorfade.client.compat.animation

import de.selvivia.anchorfade.client.compat.AnchorfadeConfigScreenFactory
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class AnchorfadeConfigHubScreen(
    private val parent: Screen?
) : Screen(Component.literal("AnchorFade Settings")) {
    private lateinit var exportField: EditBox
    private lateinit var importField: EditBox
    /**
     * Starts empty and is set only by the refresh and import buttons; init does not reset it, so a
     * message survives when init runs again.
     */
    private var statusText: Component = Component.literal("")

    override fun init() {
        super.init()
        val panelWidth = 340
        val centerX = this.width / 2
        val left = centerX - panelWidth / 2
        val buttonWidth = 220
        val fieldWidth = panelWidth
        val halfWidth = 168
        // Top of the layout, which reaches down to startY + 296; on a 480-pixel-tall screen startY
        // is 124 and the status line sits at 420.
        val startY = this.height / 2 - 116

        addRenderableWidget(
            Button.builder(Component.literal("Open General Settings")) {
                minecraft?.setScreenAndShow(
                    AnchorfadeConfigScreenFactory.createGeneralSettings(this)
                )
            }
                .bounds(centerX - buttonWidth / 2, startY + 34, buttonWidth, 20)
                .build()
        )
        addRenderableWidget(
            Button.builder(Component.literal("Open Animation Editor")) {
                // The editor works on a copy of the live state, and its modifier list is replaced
                // by a fresh mutable list, so adding or removing modifiers changes that new list
                // rather than the one the copied state referred to.
                val state = AnchorfadeConfig.state.copy()
                state.animationModifiers = state.animationModifiers.toMutableList()
                minecraft?.setScreenAndShow(AnchorfadeAnimationListScreen(this, state))
            }
                .bounds(centerX - buttonWidth / 2, startY + 60, buttonWidth, 20)
                .build()
        )

        exportField = EditBox(font, left, startY + 132, fieldWidth, 20, Component.literal("Share code"))
        // The default EditBox length limit is far shorter than a full share code, which would
        // otherwise be cut off.
        exportField.setMaxLength(32767)
        exportField.value = AnchorfadeConfig.exportFullCode()
        addRenderableWidget(exportField)
        addRenderableWidget(
            Button.builder(Component.literal("Refresh Share Code")) {
                exportField.value = AnchorfadeConfig.exportFullCode()
                statusText = Component.literal("Share code refreshed.")
            }.bounds(centerX - 80, startY + 158, 160, 20).build()
        )

        importField = EditBox(font, left, startY + 202, fieldWidth, 20, Component.literal("Paste share code here"))
        importField.setMaxLength(32767)
        addRenderableWidget(importField)
        addRenderableWidget(
            Button.builder(Component.literal("Import General")) {
                val ok = AnchorfadeConfig.importGeneralCode(importField.value)
                // Only a successful import refreshes the export box, so it shows the code of the
                // settings now in effect; on failure both boxes keep their text.
                statusText = if (ok) {
                    exportField.value = AnchorfadeConfig.exportFullCode()
                    Component.literal("General settings imported.")
                } else {
                    Component.literal("Invalid or incomplete code.")
                }
            }.bounds(centerX - halfWidth - 6, startY + 228, halfWidth, 20).build()
        )
        addRenderableWidget(
            Button.builder(Component.literal("Import Animation")) {
                val ok = AnchorfadeConfig.importAnimationCode(importField.value)
                statusText = if (ok) {
                    exportField.value = AnchorfadeConfig.exportFullCode()
                    Component.literal("Animation settings imported.")
                } else {
                    Component.literal("Invalid or incomplete code.")
                }
            }.bounds(centerX + 6, startY + 228, halfWidth, 20).build()
        )

        addRenderableWidget(
            Button.builder(Component.literal("Close")) {
                // With no parent this does nothing and the hub stays open; onClose behaves the
                // same way.
                parent?.let { minecraft?.setScreenAndShow(it) }
            }.bounds(centerX - 70, startY + 268, 140, 20).build()
        )
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, delta: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, delta)

        val panelWidth = 340
        val centerX = this.width / 2
        val left = centerX - panelWidth / 2
        val right = centerX + panelWidth / 2
        val startY = this.height / 2 - 116

        // Kotlin reads hex literals above Int.MAX_VALUE, such as 0xFFFFFFFF, as Long, hence
        // toInt(); 0x33FFFFFF below fits in Int as it is.
        graphics.centeredText(font, title, centerX, startY, 0xFFFFFFFF.toInt())
        graphics.centeredText(font, Component.literal("Choose what you want to configure."), centerX, startY + 14, 0xFFB8B8B8.toInt())
        // One-pixel line across the panel width, between the navigation buttons, which end at
        // startY + 80, and the share section.
        graphics.fill(left, startY + 102, right + 1, startY + 103, 0x33FFFFFF)
        graphics.centeredText(font, Component.literal("Share / Import"), centerX, startY + 116, 0xFFE0E0E0.toInt())
        graphics.centeredText(font, Component.literal("Copy this code to share your setup."), centerX, startY + 124, 0xFF9A9A9A.toInt())
        graphics.centeredText(font, Component.literal("Paste a code or alias below to overwrite settings."), centerX, startY + 192, 0xFF9A9A9A.toInt())
        graphics.centeredText(font, statusText, centerX, startY + 296, 0xFF88CC88.toInt())
    }

    override fun onClose() {
        parent?.let { minecraft?.setScreenAndShow(it) }
    }
}
