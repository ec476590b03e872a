/*
 * Edits one entry of the shared animation modifier list in place, found by its index into
 * configState.animationModifiers. init builds text fields and buttons whose labels and editable
 * state come from metaFor for the modifier's current type. extractRenderState draws the matching
 * row titles and hints on the same 31-pixel grid, starting at y 54. Text fields reach the modifier
 * only through applyFields, while buttons change it directly. Each change is followed by persist.
 * Changing the type replaces this screen with a new instance, so the layout follows the new type's
 * metadata.
 */
package de.selvivia.anchorfade.client.compat.animation

import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.components.EditBox
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

class AnchorfadeAnimationEditScreen(
    private val parent: Screen,
    private val configState: AnchorfadeConfig.State,
    private val modifierIndex: Int
) : Screen(Component.literal("Edit Animation Modifier")) {
    private lateinit var nameField: EditBox
    private lateinit var startField: EditBox
    private lateinit var endField: EditBox
    private lateinit var strengthField: EditBox
    private lateinit var frequencyField: EditBox
    private lateinit var phaseField: EditBox

    /**
     * This reads the list on every access, so after an insert, removal or swap it returns whatever
     * element now sits at modifierIndex rather than a fixed object.
     */
    private val modifier: AnchorfadeConfig.AnimationModifier
        get() = configState.animationModifiers[modifierIndex]

    override fun init() {
        super.init()
        val m = modifier
        val meta = metaFor(m.type)

        // When the new type does not allow the stored direction, the first allowed one is taken;
        // for example, a MOVE modifier on X that becomes SHAKE gets HORIZONTAL. SCALE and BOB have
        // an empty array, so their stored direction is left unchanged. This change is only written
        // out by a later persist call.
        if (m.direction !in meta.allowedDirections && meta.allowedDirections.isNotEmpty()) {
            m.direction = meta.allowedDirections.first()
        }

        val contentWidth = 400
        // With a screen width of 854, left is 427 - 200 = 227 and fieldX is 227 + 124 + 14 = 365.
        // These constants must stay equal to those in extractRenderState, or the labels drift away
        // from their fields.
        val left = width / 2 - contentWidth / 2
        val labelWidth = 124
        val gap = 14
        val fieldX = left + labelWidth + gap

        val fieldWidth = 262
        val widgetHeight = 18
        val rowHeight = 31

        var y = 54

        nameField = EditBox(font, fieldX, y, fieldWidth, widgetHeight, Component.literal("Name")).apply {
            value = m.name
        }
        addRenderableWidget(nameField)

        y += rowHeight
        startField = EditBox(font, fieldX, y, 127, widgetHeight, Component.literal("Start")).apply {
            value = m.startPercent.toString()
        }
        addRenderableWidget(startField)

        // The two 127-pixel timing fields sit 8 pixels apart (fieldX + 135), so together they span
        // the same 262 pixels as the full-width fields.
        endField = EditBox(font, fieldX + 135, y, 127, widgetHeight, Component.literal("End")).apply {
            value = m.endPercent.toString()
        }
        addRenderableWidget(endField)

        y += rowHeight
        strengthField = EditBox(font, fieldX, y, fieldWidth, widgetHeight, Component.literal(meta.strengthLabel)).apply {
            value = m.strength.toString()
        }
        addRenderableWidget(strengthField)

        y += rowHeight
        frequencyField =
            EditBox(font, fieldX, y, fieldWidth, widgetHeight, Component.literal(meta.frequencyLabel ?: "Not used")).apply {
                value = m.frequency.toString()
                // The field is read-only when the type has no frequency label, and applyFields
                // skips it as well, so the shown value cannot change the modifier.
                isEditable = meta.frequencyLabel != null
            }
        addRenderableWidget(frequencyField)

        y += rowHeight
        phaseField =
            EditBox(font, fieldX, y, fieldWidth, widgetHeight, Component.literal(meta.phaseLabel ?: "Not used")).apply {
                value = m.phase.toString()
                isEditable = meta.phaseLabel != null
            }
        addRenderableWidget(phaseField)

        y += rowHeight + 6
        addRenderableWidget(
            Button.builder(Component.literal("Type: ${m.type.name}")) {
                // Typed values are applied first so they survive the screen being replaced. A new
                // instance is needed because labels, editable flags and allowed directions all
                // depend on the type. nextEnum wraps from the last type back to the first.
                applyFields()
                m.type = nextEnum(m.type, AnchorfadeConfig.ModifierType.values())
                persist()
                minecraft?.setScreenAndShow(AnchorfadeAnimationEditScreen(parent, configState, modifierIndex))
            }.bounds(fieldX, y, fieldWidth, 18).build()
        )

        y += rowHeight
        val axisButton = Button.builder(
            Component.literal(
                if (meta.usesDirection) "Direction / Axis: ${prettyDirection(m.direction)}" else "Not used for this effect"
            )
        ) {
            // The button is also made inactive below, so this guard only matters if it is somehow
            // clicked anyway.
            if (!meta.usesDirection) return@builder
            m.direction = nextEnum(m.direction, meta.allowedDirections)
            persist()
            // Only this button's label is refreshed, because the direction does not change any
            // other part of the layout.
            it.message = Component.literal("Direction / Axis: ${prettyDirection(m.direction)}")
        }.bounds(fieldX, y, fieldWidth, 18).build()
        axisButton.active = meta.usesDirection
        addRenderableWidget(axisButton)

        y += rowHeight
        addRenderableWidget(
            Button.builder(Component.literal("Curve: ${prettyCurve(m.curveMode)}")) {
                m.curveMode = nextEnum(m.curveMode, AnchorfadeConfig.CurveMode.values())
                persist()
                it.message = Component.literal("Curve: ${prettyCurve(m.curveMode)}")
            }.bounds(fieldX, y, fieldWidth, 18).build()
        )

        y += rowHeight
        addRenderableWidget(
            Button.builder(Component.literal("Enabled: ${m.enabled}")) {
                // Toggle and cycle buttons do not call applyFields. Their persist therefore writes
                // the state without pending text edits, which are applied later by Save, Back or
                // onClose.
                m.enabled = !m.enabled
                persist()
                it.message = Component.literal("Enabled: ${m.enabled}")
            }.bounds(fieldX, y, fieldWidth, 18).build()
        )

        y += rowHeight
        addRenderableWidget(
            Button.builder(Component.literal("Invert Timing: ${m.inverted}")) {
                m.inverted = !m.inverted
                persist()
                it.message = Component.literal("Invert Timing: ${m.inverted}")
            }.bounds(fieldX, y, fieldWidth, 18).build()
        )

        // Action buttons along the bottom of the screen
        val buttonW = 80
        val actionGap = 8
        // Four 80-pixel buttons with three 8-pixel gaps span 344 pixels, so the row starts 172
        // pixels left of the centre.
        val actionLeft = width / 2 - ((buttonW * 4) + (actionGap * 3)) / 2
        val topActionY = height - 40
        val bottomActionY = height - 20

        addRenderableWidget(
            Button.builder(Component.literal("Duplicate")) {
                applyFields()
                // The copy is inserted at modifierIndex + 1, directly below the original. The
                // screen then returns to the parent instead of opening the copy.
                val copy = modifier.copy(name = modifier.name + " Copy")
                configState.animationModifiers.add(modifierIndex + 1, copy)
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(actionLeft, topActionY, buttonW, 18).build()
        )
        addRenderableWidget(
            Button.builder(Component.literal("Delete")) {
                // Delete skips applyFields, since the entry is discarded. The bounds check keeps
                // removeAt from throwing if the list has already shrunk.
                if (modifierIndex in configState.animationModifiers.indices) configState.animationModifiers.removeAt(modifierIndex)
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(actionLeft + buttonW + actionGap, topActionY, buttonW, 18).build()
        )
        addRenderableWidget(
            Button.builder(Component.literal("Move Up")) {
                // At index 0 there is nothing to swap with, but the state is still persisted and
                // the parent reopened. Unapplied text edits are dropped here, because applyFields
                // is not called.
                if (modifierIndex > 0) {
                    val tmp = configState.animationModifiers[modifierIndex - 1]
                    configState.animationModifiers[modifierIndex - 1] = configState.animationModifiers[modifierIndex]
                    configState.animationModifiers[modifierIndex] = tmp
                }
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(actionLeft + (buttonW + actionGap) * 2, topActionY, buttonW, 18).build()
        )
        addRenderableWidget(
            Button.builder(Component.literal("Move Down")) {
                // This mirrors Move Up: at lastIndex no swap happens.
                if (modifierIndex < configState.animationModifiers.lastIndex) {
                    val tmp = configState.animationModifiers[modifierIndex + 1]
                    configState.animationModifiers[modifierIndex + 1] = configState.animationModifiers[modifierIndex]
                    configState.animationModifiers[modifierIndex] = tmp
                }
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(actionLeft + (buttonW + actionGap) * 3, topActionY, buttonW, 18).build()
        )

        addRenderableWidget(
            Button.builder(Component.literal("Save")) {
                // Save and Back run the same three steps, and onClose does the same.
                applyFields()
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(width / 2 - 84, bottomActionY, 80, 18).build()
        )

        addRenderableWidget(
            Button.builder(Component.literal("Back")) {
                applyFields()
                persist()
                minecraft?.setScreenAndShow(parent)
            }.bounds(width / 2 + 4, bottomActionY, 80, 18).build()
        )
    }

    /**
     * A null label or hint marks a field as unused for that type. In every entry of metaFor,
     * usesDirection is false exactly where allowedDirections is empty.
     */
    private data class UiMeta(
        val explanation: String,
        val strengthLabel: String,
        val strengthHint: String,
        val frequencyLabel: String?,
        val frequencyHint: String?,
        val phaseLabel: String?,
        val phaseHint: String?,
        val usesDirection: Boolean,
        val allowedDirections: Array<AnchorfadeConfig.DirectionMode>
    )

    private fun metaFor(type: AnchorfadeConfig.ModifierType): UiMeta = when (type) {
        AnchorfadeConfig.ModifierType.MOVE -> UiMeta("Moves the ghost anchor along an axis over time.", "Distance", "How far the anchor moves.", null, null, null, null, true, arrayOf(AnchorfadeConfig.DirectionMode.X, AnchorfadeConfig.DirectionMode.Y, AnchorfadeConfig.DirectionMode.Z))
        AnchorfadeConfig.ModifierType.SHAKE -> UiMeta("Adds quick shaking motion.", "Shake Amount", "How strong the shake is.", "Frequency", "How fast the shake repeats.", "Phase", "Shifts where the shake starts.", true, arrayOf(AnchorfadeConfig.DirectionMode.HORIZONTAL, AnchorfadeConfig.DirectionMode.VERTICAL))
        AnchorfadeConfig.ModifierType.ROTATE -> UiMeta("Rotates the ghost anchor around its center.", "Degrees", "Maximum rotation in degrees.", null, null, null, null, true, arrayOf(AnchorfadeConfig.DirectionMode.X, AnchorfadeConfig.DirectionMode.Y, AnchorfadeConfig.DirectionMode.Z))
        AnchorfadeConfig.ModifierType.SCALE -> UiMeta("Scales the ghost anchor from its center.", "Scale Amount", "How much larger or smaller it gets.", null, null, null, null, false, emptyArray())
        AnchorfadeConfig.ModifierType.BOB -> UiMeta("Creates smooth floating motion.", "Bob Height", "How far the bob moves.", "Speed", "How fast the bob repeats.", "Phase", "Shifts where the bob starts.", false, emptyArray())
        AnchorfadeConfig.ModifierType.SPIN -> UiMeta("Continuously spins around the chosen axis.", "Spin Strength", "Base spin value.", "Speed", "Multiplies spin speed.", null, null, true, arrayOf(AnchorfadeConfig.DirectionMode.X, AnchorfadeConfig.DirectionMode.Y, AnchorfadeConfig.DirectionMode.Z))
    }

    /**
     * These mirror the null checks that init uses to set isEditable, so applyFields ignores fields
     * that cannot be edited.
     */
    private fun usesFrequency(type: AnchorfadeConfig.ModifierType): Boolean = metaFor(type).frequencyLabel != null
    private fun usesPhase(type: AnchorfadeConfig.ModifierType): Boolean = metaFor(type).phaseLabel != null

    private fun prettyDirection(direction: AnchorfadeConfig.DirectionMode): String = when (direction) {
        AnchorfadeConfig.DirectionMode.X -> "X"
        AnchorfadeConfig.DirectionMode.Y -> "Y"
        AnchorfadeConfig.DirectionMode.Z -> "Z"
        AnchorfadeConfig.DirectionMode.HORIZONTAL -> "Horizontal"
        AnchorfadeConfig.DirectionMode.VERTICAL -> "Vertical"
    }

    private fun prettyCurve(curve: AnchorfadeConfig.CurveMode): String = when (curve) {
        AnchorfadeConfig.CurveMode.LINEAR -> "Linear"
        AnchorfadeConfig.CurveMode.EASE_IN -> "Ease In"
        AnchorfadeConfig.CurveMode.EASE_OUT -> "Ease Out"
        AnchorfadeConfig.CurveMode.EASE_IN_OUT -> "Ease In-Out"
        AnchorfadeConfig.CurveMode.LATE_DROP -> "Late Drop"
    }

    /**
     * toMutableList gives update a new list holding the same modifier objects. Later swaps or
     * removals on configState's list do not alter that list, but edits to a modifier object are
     * shared.
     */
    private fun persist() = AnchorfadeConfig.update(configState.copy(animationModifiers = configState.animationModifiers.toMutableList()))

    private fun applyFields() {
        val m = modifier
        // A blank name falls back to a 1-based label, so index 2 becomes "Modifier 3".
        m.name = nameField.value.ifBlank { "Modifier ${modifierIndex + 1}" }
        // Non-integer text keeps the old value, and parsed values are clamped. For example, "150"
        // stores 100, "-5" stores 0, and "abc" leaves startPercent unchanged. Start is not checked
        // against end.
        m.startPercent = startField.value.toIntOrNull()?.coerceIn(0, 100) ?: m.startPercent
        m.endPercent = endField.value.toIntOrNull()?.coerceIn(0, 100) ?: m.endPercent
        // Strength is parsed but not clamped, so any float the field accepts is stored.
        m.strength = strengthField.value.toFloatOrNull() ?: m.strength
        if (usesFrequency(m.type)) m.frequency = frequencyField.value.toFloatOrNull() ?: m.frequency
        if (usesPhase(m.type)) m.phase = phaseField.value.toFloatOrNull() ?: m.phase
    }

    /**
     * The layout values are recomputed each frame from the current width so the labels follow the
     * widgets placed by init.
     */
    override fun extractRenderState(graphics: GuiGraphicsExtractor, mouseX: Int, mouseY: Int, delta: Float) {
        super.extractRenderState(graphics, mouseX, mouseY, delta)
        val m = modifier
        val meta = metaFor(m.type)

        val contentWidth = 400
        val left = width / 2 - contentWidth / 2
        val right = width / 2 + contentWidth / 2
        val labelWidth = 124
        val gap = 14
        val fieldX = left + labelWidth + gap

        val rowHeight = 31

        graphics.centeredText(font, title, width / 2, 14, 0xFFFFFFFF.toInt())
        graphics.centeredText(font, Component.literal(meta.explanation), width / 2, 28, 0xFFB8B8B8.toInt())

        var y = 54
        // The local function reads the captured var y, so each call must happen before y is
        // advanced for the next row. It draws a 1-pixel separator 4 pixels above the row, from
        // left to right inclusive.
        fun drawSettingRow(title: String, hint: String?, enabled: Boolean = true) {
            val titleColor = if (enabled) 0xFFFFFFFF.toInt() else 0xFF7A7A7A.toInt()
            val hintColor = if (enabled) 0xFF9A9A9A.toInt() else 0xFF6C6C6C.toInt()

            graphics.fill(left, y - 4, right + 1, y - 3, 0x33FFFFFF)
            graphics.text(font, title, left, y, titleColor, true)
            if (hint != null) graphics.text(font, hint, left, y + 10, hintColor, true)
        }

        drawSettingRow("Name", null)
        y += rowHeight

        drawSettingRow("Timing", "Start and end % of the fade")
        // These small captions sit 7 pixels above the row's y, over the Start and End fields that
        // init placed at fieldX and fieldX + 135.
        graphics.text(font, "Start", fieldX, y - 7, 0xFF8A8A8A.toInt(), true)
        graphics.text(font, "End", fieldX + 135, y - 7, 0xFF8A8A8A.toInt(), true)
        y += rowHeight

        drawSettingRow(meta.strengthLabel, meta.strengthHint)
        y += rowHeight

        val frequencyLabel = meta.frequencyLabel ?: "Frequency"
        val frequencyHint = meta.frequencyHint ?: "Not used for this effect"
        drawSettingRow(frequencyLabel, frequencyHint, enabled = meta.frequencyLabel != null)
        y += rowHeight

        val phaseLabel = meta.phaseLabel ?: "Phase"
        val phaseHint = meta.phaseHint ?: "Not used for this effect"
        drawSettingRow(phaseLabel, phaseHint, enabled = meta.phaseLabel != null)
        // The extra 6 pixels match the gap init adds before the type button.
        y += rowHeight + 6

        drawSettingRow("Effect Type", "Modifier behavior")
        y += rowHeight

        // SHAKE is the only type here whose allowed directions are HORIZONTAL and VERTICAL, so it
        // gets its own hint.
        val axisHint = if (!meta.usesDirection) {
            "Not used for this effect"
        } else if (m.type == AnchorfadeConfig.ModifierType.SHAKE) {
            "Choose Horizontal or Vertical"
        } else {
            "Choose X, Y, or Z"
        }
        drawSettingRow("Direction / Axis", axisHint, enabled = meta.usesDirection)
        y += rowHeight

        drawSettingRow("Curve", "Easing inside active range")
        y += rowHeight

        drawSettingRow("Enabled", "Toggle this modifier")
        y += rowHeight

        drawSettingRow("Invert Timing", "Reverse timing in active range")
    }

    /**
     * Closing the screen, for example with Escape, applies and persists the fields like Back does.
     */
    override fun onClose() {
        applyFields()
        persist()
        minecraft?.setScreenAndShow(parent)
    }

    /**
     * If current is not in values, the index falls back to 0, so the result is values[1], or
     * values[0] when there is one element. With [X, Y, Z] and current Z, (2 + 1) % 3 = 0 gives X.
     * An empty array returns current unchanged.
     */
    private fun <T> nextEnum(current: T, values: Array<T>): T {
        if (values.isEmpty()) return current
        val idx = values.indexOf(current).let { if (it < 0) 0 else it }
        return values[(idx + 1) % values.size]
    }
}
