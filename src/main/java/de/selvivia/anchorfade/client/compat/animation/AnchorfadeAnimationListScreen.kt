/*
 * Paged list of the animation modifiers held in a shared config State. It has one button per entry
 * that opens an edit screen, page navigation, preset modifiers to append, and Save & Back. Every
 * change mutates configState.animationModifiers in place. persist() then pushes a copy to
 * AnchorfadeConfig.update, and rebuild() recreates all widgets for the current page. The edit
 * screen receives this screen, the same state object and a list index, so its edits land in the
 * same list.
 */
package de.selvivia.anchorfade.client.compat.animation

import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

internal class AnchorfadeAnimationListScreen(
    private val parent: Screen,
    private val configState: AnchorfadeConfig.State,
) : Screen(Component.literal("Animation Modifiers")) {
    /**
     * Zero-based page index, kept across rebuild calls.
     */
    private var page = 0
    /**
     * At most nine rows per page: rows start at y 46 and are 24 pixels apart, so the ninth row
     * sits at y 238.
     */
    private val pageSize = 9

    override fun init() {
        super.init()
        rebuild()
    }

    /**
     * Passes a copy of the state with a fresh MutableList, so the stored config does not hold the
     * list object this screen keeps mutating. The modifier objects inside are still the same
     * references.
     */
    private fun persist() {
        AnchorfadeConfig.update(
            configState.copy(
                animationModifiers = configState.animationModifiers.toMutableList(),
            ),
        )
    }

    /**
     * Clears every widget and adds them again. Any change to the page or to the list contents
     * needs a call here before it shows on screen.
     */
    private fun rebuild() {
        clearWidgets()
        // Example: with 20 modifiers on page 2, start is 18 and end is min(27, 20) = 20, so only
        // two rows are drawn.
        val start = page * pageSize
        val end = minOf(start + pageSize, configState.animationModifiers.size)
        var y = 46

        for (index in start until end) {
            val modifier = configState.animationModifiers[index]
            addRenderableWidget(
                Button.builder(Component.literal(buildSummary(modifier))) {
                    // The captured index is the absolute list position, not the row on this page,
                    // so the edit screen addresses the entry this row shows.
                    minecraft?.setScreenAndShow(AnchorfadeAnimationEditScreen(this, configState, index))
                }
                    .bounds(20, y, width - 40, 20)
                    .build(),
            )
            y += 24
        }

        val topY = 16
        val rightMargin = 16
        val navW = 20
        val saveW = 92
        val gap = 6

        // The top buttons are laid out from the right edge leftwards. Example: with a width of
        // 400, > starts at 364, < at 338, and Save & Back at 240.
        val nextX = width - rightMargin - navW
        val prevX = nextX - gap - navW
        val saveX = prevX - gap - saveW

        // Last valid page index; an empty list still has page 0. Example: 9 modifiers give (9 - 1)
        // / 9 = 0, while 10 give 1.
        val maxPage = if (configState.animationModifiers.isEmpty()) {
            0
        } else {
            (configState.animationModifiers.size - 1) / pageSize
        }

        addRenderableWidget(
            Button.builder(Component.literal("Save & Back")) {
                persist()
                minecraft?.setScreenAndShow(parent)
            }
                .bounds(saveX, topY, saveW, 20)
                .build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("<")) {
                if (page > 0) {
                    page--
                    rebuild()
                }
            }
                .bounds(prevX, topY, navW, 20)
                .build()
                .apply {
                    // Disabled on the first page; the flag is only re-evaluated on the next
                    // rebuild.
                    active = page > 0
                },
        )

        addRenderableWidget(
            Button.builder(Component.literal(">")) {
                if (page < maxPage) {
                    page++
                    rebuild()
                }
            }
                .bounds(nextX, topY, navW, 20)
                .build()
                .apply {
                    // Disabled on the last page. maxPage is recomputed on every rebuild, so adding
                    // a tenth modifier enables this button.
                    active = page < maxPage
                },
        )

        // The preset rows are anchored 80 and 52 pixels above the bottom edge. The six presets sit
        // at fixed x positions 20 through 560, each 104 wide with a 4 pixel gap, regardless of
        // window width.
        val presetY1 = height - 80
        val presetY2 = height - 52
        val w = 104

        addRenderableWidget(
            Button.builder(Component.literal("Sink Into Ground")) {
                // Each preset is appended to the end of the list, then persisted and rebuilt. The
                // page does not change, so the new entry may appear on a later page.
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Sink Into Ground",
                    type = AnchorfadeConfig.ModifierType.MOVE,
                    direction = AnchorfadeConfig.DirectionMode.Y,
                    startPercent = 10,
                    endPercent = 100,
                    strength = -2.75f,
                    curveMode = AnchorfadeConfig.CurveMode.EASE_IN,
                )
                persist()
                rebuild()
            }.bounds(20, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Rise Up")) {
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Rise Up",
                    type = AnchorfadeConfig.ModifierType.MOVE,
                    direction = AnchorfadeConfig.DirectionMode.Y,
                    startPercent = 0,
                    endPercent = 55,
                    strength = 0.9f,
                    curveMode = AnchorfadeConfig.CurveMode.EASE_OUT,
                )
                persist()
                rebuild()
            }.bounds(128, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Horizontal Shake")) {
                // Only this preset and Hover set a frequency; the other presets keep the
                // AnimationModifier default.
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Horizontal Shake",
                    type = AnchorfadeConfig.ModifierType.SHAKE,
                    direction = AnchorfadeConfig.DirectionMode.HORIZONTAL,
                    startPercent = 0,
                    endPercent = 18,
                    strength = 0.045f,
                    frequency = 9.5f,
                    curveMode = AnchorfadeConfig.CurveMode.EASE_OUT,
                )
                persist()
                rebuild()
            }.bounds(236, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Rotate Y")) {
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Rotate Y",
                    type = AnchorfadeConfig.ModifierType.ROTATE,
                    direction = AnchorfadeConfig.DirectionMode.Y,
                    startPercent = 0,
                    endPercent = 100,
                    strength = 28f,
                    curveMode = AnchorfadeConfig.CurveMode.EASE_IN_OUT,
                )
                persist()
                rebuild()
            }.bounds(344, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Scale Up")) {
                // Scale Up and Hover set no direction, which matches buildSummary leaving out the
                // direction for SCALE and BOB.
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Scale Up",
                    type = AnchorfadeConfig.ModifierType.SCALE,
                    startPercent = 0,
                    endPercent = 40,
                    strength = 0.16f,
                    curveMode = AnchorfadeConfig.CurveMode.EASE_OUT,
                )
                persist()
                rebuild()
            }.bounds(452, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Hover")) {
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "Hover",
                    type = AnchorfadeConfig.ModifierType.BOB,
                    startPercent = 0,
                    endPercent = 100,
                    strength = 0.045f,
                    frequency = 1.3f,
                    curveMode = AnchorfadeConfig.CurveMode.LINEAR,
                )
                persist()
                rebuild()
            }.bounds(560, presetY1, w, 20).build(),
        )

        addRenderableWidget(
            Button.builder(Component.literal("Empty")) {
                // Only the name is set; every other field takes the AnimationModifier constructor
                // default.
                configState.animationModifiers += AnchorfadeConfig.AnimationModifier(
                    name = "New Modifier",
                )
                persist()
                rebuild()
            }.bounds(20, presetY2, w, 20).build(),
        )
    }

    /**
     * Builds the one-line button label: on/off state, name, type (with direction for all types
     * except SCALE and BOB), active percent range and curve name. Example: an enabled Rise Up
     * preset reads "[On] Rise Up | Move Y | 0-55% | EASE_OUT".
     */
    private fun buildSummary(modifier: AnchorfadeConfig.AnimationModifier): String {
        val state = if (modifier.enabled) "On" else "Off"
        // The when has no else branch and is used as an expression, so a new ModifierType constant
        // needs a case here before this compiles.
        return when (modifier.type) {
            AnchorfadeConfig.ModifierType.MOVE -> "[$state] ${modifier.name} | Move ${modifier.direction.name} | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
            AnchorfadeConfig.ModifierType.SHAKE -> "[$state] ${modifier.name} | Shake ${modifier.direction.name} | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
            AnchorfadeConfig.ModifierType.ROTATE -> "[$state] ${modifier.name} | Rotate ${modifier.direction.name} | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
            AnchorfadeConfig.ModifierType.SCALE -> "[$state] ${modifier.name} | Scale | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
            AnchorfadeConfig.ModifierType.BOB -> "[$state] ${modifier.name} | Bob | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
            AnchorfadeConfig.ModifierType.SPIN -> "[$state] ${modifier.name} | Spin ${modifier.direction.name} | ${modifier.startPercent}-${modifier.endPercent}% | ${modifier.curveMode.name}"
        }
    }

    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, delta: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, delta)
        // The color -1 is 0xFFFFFFFF, opaque white. The title and the two hint lines at y 24 and
        // 34 all fit above the first row at y 46.
        graphics.centeredText(font, title, width / 2, 12, -1)
        graphics.centeredText(font, Component.literal("Select a modifier to edit it, or add a preset below."), width / 2, 24, 0xFFAAAAAA.toInt())
        graphics.centeredText(font, Component.literal("Only the most useful presets are included."), width / 2, 34, 0xFF88CC88.toInt())
    }

    /**
     * Escape persists the list just like Save & Back, so leaving the screen either way keeps the
     * changes.
     */
    override fun onClose() {
        persist()
        minecraft?.setScreenAndShow(parent)
    }
}
