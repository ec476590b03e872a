/*
 * Builds a one-category YACL screen for the general settings, working on a private copy of
 * AnchorfadeConfig.state. Each option takes its reset default from a fresh State() and binds
 * getter and setter lambdas over that copy. The integer sliders share one helper that fixes the
 * range and a step of 1. The colour option converts between a packed int and java.awt.Color, and
 * the check-interval setter snaps values to multiples of 5. The edited copy reaches
 * AnchorfadeConfig only through update, when YACL saves.
 */
package de.selvivia.anchorfade.client.compat.yacl

import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import dev.isxander.yacl3.api.Binding
import dev.isxander.yacl3.api.ConfigCategory
import dev.isxander.yacl3.api.Option
import dev.isxander.yacl3.api.YetAnotherConfigLib
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder
import dev.isxander.yacl3.api.controller.ColorControllerBuilder
import dev.isxander.yacl3.api.controller.EnumControllerBuilder
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder
import java.awt.Color
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/**
 * This holder keeps no state of its own. Each create call starts from the config as it stands at
 * that moment, so edits made in an earlier, unsaved screen are not carried over.
 */
object AnchorfadeYaclConfigScreen {
    @JvmStatic
    fun create(parent: Screen?): Screen {
        // The bindings below read and write only this copy, so the live config keeps its values
        // until save runs. If save never runs, AnchorfadeConfig stays as it was.
        val current = AnchorfadeConfig.state.copy()
        // Prevent accidental mutation of the shared config instance while editing.
        current.animationModifiers = current.animationModifiers.toMutableList()

        // A fresh State supplies the default each option offers for reset, so these defaults
        // follow whatever State's constructor sets.
        val defaultState = AnchorfadeConfig.State()

        val category = ConfigCategory.createBuilder()
            .name(Component.literal("General"))
            .option(
                Option.createBuilder<Boolean>()
                    .name(Component.literal("Enabled"))
                    .binding(defaultState.enabled, { current.enabled }, { current.enabled = it })
                    .controller { opt -> BooleanControllerBuilder.create(opt).yesNoFormatter() }
                    .build(),
            )
            .option(
                intSliderOption(
                    "Fade Duration (ms)",
                    defaultState.fadeDurationMs,
                    { current.fadeDurationMs },
                    { current.fadeDurationMs = it },
                    50,
                    5000,
                ),
            )
            .option(
                intSliderOption(
                    "End Opacity (%)",
                    defaultState.endOpacityPercent,
                    { current.endOpacityPercent },
                    { current.endOpacityPercent = it },
                    0,
                    100,
                ),
            )
            .option(
                Option.createBuilder(AnchorfadeConfig.CurveMode::class.java)
                    .name(Component.literal("Opacity Curve"))
                    .binding(defaultState.curveMode, { current.curveMode }, { current.curveMode = it })
                    .controller { opt -> EnumControllerBuilder.create(opt).enumClass(AnchorfadeConfig.CurveMode::class.java) }
                    .build(),
            )
            .option(
                Option.createBuilder<Boolean>()
                    .name(Component.literal("Overlay Enabled"))
                    .binding(defaultState.overlayEnabled, { current.overlayEnabled }, { current.overlayEnabled = it })
                    .controller { opt -> BooleanControllerBuilder.create(opt).yesNoFormatter() }
                    .build(),
            )
            .option(
                Option.createBuilder(Color::class.java)
                    .name(Component.literal("Overlay Color"))
                    .binding(
                        Binding.generic(
                            Color(defaultState.overlayColorArgb, false),
                            { Color(current.overlayColorArgb, false) },
                            {
                                // Color(argb, false) forces alpha to 255, so it.rgb returns 0xFF
                                // in the top byte plus the picked RGB. The setter stores this
                                // through formatColorHex into overlayColorHex, not into
                                // overlayColorArgb, which the getter above reads.
                                current.overlayColorHex = AnchorfadeConfig.formatColorHex(it.rgb)
                            },
                        ),
                    )
                    .controller { opt -> ColorControllerBuilder.create(opt).allowAlpha(false) }
                    .build(),
            )
            .option(
                intSliderOption(
                    "Rainbow Speed",
                    defaultState.overlayRainbowSpeed,
                    { current.overlayRainbowSpeed },
                    { current.overlayRainbowSpeed = it },
                    0,
                    10,
                ),
            )
            .option(
                intSliderOption(
                    "Overlay Strength",
                    defaultState.overlayStrength,
                    { current.overlayStrength },
                    { current.overlayStrength = it },
                    0,
                    100,
                ),
            )
            .option(
                Option.createBuilder<Boolean>()
                    .name(Component.literal("Color Transition"))
                    .binding(
                        defaultState.colorTransitionEnabled,
                        { current.colorTransitionEnabled },
                        { current.colorTransitionEnabled = it },
                    )
                    .controller { opt -> BooleanControllerBuilder.create(opt).yesNoFormatter() }
                    .build(),
            )
            .option(
                intSliderOption(
                    "Transition Window (%)",
                    defaultState.colorTransitionWindowPercent,
                    { current.colorTransitionWindowPercent },
                    { current.colorTransitionWindowPercent = it },
                    1,
                    100,
                ),
            )
            .option(
                intSliderOption(
                    "Nearby Anchor Check Interval (ms)",
                    defaultState.nearbyAnchorCheckIntervalMs,
                    { current.nearbyAnchorCheckIntervalMs },
                    {
                        // Clamps to 5..500, then rounds to the nearest multiple of 5 by integer
                        // division: 7 gives 9/5*5 = 5, 8 gives 10/5*5 = 10, and 500 gives 502/5*5
                        // = 500. The result therefore never leaves 5..500.
                        current.nearbyAnchorCheckIntervalMs = ((it.coerceIn(5, 500) + 2) / 5) * 5
                    },
                    5,
                    500,
                ),
            )
            .option(
                intSliderOption(
                    "Nearby Anchor Radius",
                    defaultState.nearbyAnchorRadius,
                    { current.nearbyAnchorRadius },
                    { current.nearbyAnchorRadius = it },
                    4,
                    64,
                ),
            )
            .build()

        // The save callback hands the whole edited copy to AnchorfadeConfig.update in one call.
        // generateScreen returns the finished screen, with parent passed on as the screen it goes
        // back to.
        return YetAnotherConfigLib.createBuilder()
            .title(Component.literal("AnchorFade General Settings"))
            .category(category)
            .save {
                AnchorfadeConfig.update(current)
            }
            .build()
            .generateScreen(parent)
    }

    /**
     * Shared builder for the integer sliders. The limits only constrain the slider, and the setter
     * gets whatever the slider reports, so any extra clamping or rounding belongs in the setter,
     * as in the check-interval option.
     */
    private fun intSliderOption(
        name: String,
        defaultValue: Int,
        getter: () -> Int,
        setter: (Int) -> Unit,
        min: Int,
        max: Int,
    ): Option<Int> {
        return Option.createBuilder(Int::class.java)
            .name(Component.literal(name))
            .binding(defaultValue, { getter() }, { setter(it) })
            .controller { opt -> IntegerSliderControllerBuilder.create(opt).range(min, max).step(1) }
            .build()
    }
}
