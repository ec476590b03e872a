/*
 * Builds a Cloth Config screen for the general settings that edits a draft copy of
 * AnchorfadeConfig.state instead of the live state. Each entry starts from the draft's current
 * value, and its save consumer writes the edited value back into the draft. Cloth Config runs
 * those consumers before the saving runnable, which then hands the whole draft to
 * AnchorfadeConfig.update. Leaving without saving discards the draft, so the live state changes
 * only through update.
 */
package de.selvivia.anchorfade.client.compat.cloth

import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import kotlin.jvm.JvmStatic
import me.shedaniel.clothconfig2.api.ConfigBuilder
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

object AnchorfadeClothConfigScreen {
    /**
     * Lets Java callers use AnchorfadeClothConfigScreen.create(parent) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun create(parent: Screen?): Screen {
        val draft = AnchorfadeConfig.state.copy()
        // Gives the draft its own modifier list, so the draft passed to update does not share that
        // list with the state it was copied from.
        draft.animationModifiers = draft.animationModifiers.toMutableList()
        val builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.literal("AnchorFade General Settings"))

        builder.setSavingRunnable {
            AnchorfadeConfig.update(draft)
        }

        val entryBuilder = builder.entryBuilder()
        val general = builder.getOrCreateCategory(Component.literal("General"))

        general.addEntry(
            entryBuilder.startBooleanToggle(Component.literal("Enabled"), draft.enabled)
                .setDefaultValue(true)
                .setSaveConsumer { draft.enabled = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Fade Duration (ms)"), draft.fadeDurationMs, 50, 5000)
                .setDefaultValue(300)
                .setSaveConsumer { draft.fadeDurationMs = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("End Opacity (%)"), draft.endOpacityPercent, 0, 100)
                .setDefaultValue(0)
                .setSaveConsumer { draft.endOpacityPercent = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startEnumSelector(
                Component.literal("Opacity Curve"),
                AnchorfadeConfig.CurveMode::class.java,
                draft.curveMode
            )
                .setDefaultValue(AnchorfadeConfig.CurveMode.EASE_IN)
                .setSaveConsumer { draft.curveMode = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startBooleanToggle(Component.literal("Overlay Enabled"), draft.overlayEnabled)
                .setDefaultValue(false)
                .setSaveConsumer { draft.overlayEnabled = it }
                .build()
        )

        // The color field sees only the low 24 RGB bits of overlayColorArgb. The saved value goes
        // into overlayColorHex as a hex string rather than into overlayColorArgb, and the default
        // is read from a fresh State so it follows State's own default.
        general.addEntry(
            entryBuilder.startColorField(Component.literal("Overlay Color"), draft.overlayColorArgb and 0x00FFFFFF)
                .setDefaultValue(AnchorfadeConfig.State().overlayColorArgb and 0x00FFFFFF)
                .setSaveConsumer {
                    draft.overlayColorHex = AnchorfadeConfig.formatColorHex(it and 0x00FFFFFF)
                }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Rainbow Speed"), draft.overlayRainbowSpeed, 0, 10)
                .setDefaultValue(0)
                .setSaveConsumer { draft.overlayRainbowSpeed = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Overlay Strength"), draft.overlayStrength, 0, 100)
                .setDefaultValue(35)
                .setSaveConsumer { draft.overlayStrength = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startBooleanToggle(Component.literal("Color Transition"), draft.colorTransitionEnabled)
                .setDefaultValue(true)
                .setSaveConsumer { draft.colorTransitionEnabled = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Transition Window (%)"), draft.colorTransitionWindowPercent, 1, 100)
                .setDefaultValue(20)
                .setSaveConsumer { draft.colorTransitionWindowPercent = it }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Nearby Anchor Check Interval (ms)"), draft.nearbyAnchorCheckIntervalMs, 5, 500)
                .setDefaultValue(50)
                .setSaveConsumer {
                    // Clamps to 5..500 and rounds to the nearest multiple of 5. For example, 52
                    // gives 54 / 5 = 10, so 50, and 53 gives 55. Since 500 stays 500, the result
                    // never leaves the range.
                    val clamped = it.coerceIn(5, 500)
                    // Snap to the nearest multiple of 5
                    draft.nearbyAnchorCheckIntervalMs = ((clamped + 2) / 5) * 5
                }
                .build()
        )

        general.addEntry(
            entryBuilder.startIntSlider(Component.literal("Nearby Anchor Radius"), draft.nearbyAnchorRadius, 4, 64)
                .setDefaultValue(16)
                .setSaveConsumer { draft.nearbyAnchorRadius = it }
                .build()
        )

        // Cloth Config returns to the parent set on the builder when this screen is closed.
        return builder.build()
    }
}
