/*
 * Holds one fading ghost anchor along with the settings copied in when it was built, so later
 * config changes do not alter it. progress maps elapsed milliseconds onto 0..1, alpha shapes that
 * value by curveMode and lifts it toward endOpacityPercent, and isExpired reports when
 * fadeDurationMs has passed.
 */
package de.selvivia.anchorfade.client.ghost

import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import net.minecraft.core.BlockPos

data class GhostAnchorInstance(
    val pos: BlockPos,
    val createdAt: Long,
    val fadeDurationMs: Int,
    val endOpacityPercent: Int,
    val overlayEnabled: Boolean,
    val overlayColorArgb: Int,
    val overlayRainbowSpeed: Int,
    val overlayStrength: Int,
    val colorTransitionEnabled: Boolean,
    val colorTransitionWindowPercent: Int,
    val curveMode: AnchorfadeConfig.CurveMode,
    val charges: Int,
) {
    fun isExpired(now: Long): Boolean = now - createdAt >= fadeDurationMs

    fun progress(now: Long): Float {
        val age = now - createdAt
        return (age.toFloat() / fadeDurationMs.toFloat()).coerceIn(0.0f, 1.0f)
    }

    fun alpha(now: Long): Float {
        val t = progress(now)
        val shaped = when (curveMode) {
            AnchorfadeConfig.CurveMode.LINEAR -> 1.0f - t
            AnchorfadeConfig.CurveMode.EASE_IN -> 1.0f - t * t
            AnchorfadeConfig.CurveMode.EASE_OUT -> 1.0f - (1.0f - (1.0f - t) * (1.0f - t))
            AnchorfadeConfig.CurveMode.EASE_IN_OUT -> 1.0f - if (t < 0.5f) 2.0f * t * t else 1.0f - ((-2.0f * t + 2.0f) * (-2.0f * t + 2.0f) / 2.0f)
            AnchorfadeConfig.CurveMode.LATE_DROP -> 1.0f - (t * t)
        }.coerceIn(0.0f, 1.0f)

        val endOpacity = (endOpacityPercent.coerceIn(0, 100) / 100.0f)
        // Lerps from full opacity down to endOpacity. With 20% and LINEAR at t = 0.5, the result
        // is 0.2 + 0.8 × 0.5 = 0.6; at t = 1 it rests at 0.2.
        return (endOpacity + (1.0f - endOpacity) * shaped).coerceIn(0.0f, 1.0f)
    }
}
