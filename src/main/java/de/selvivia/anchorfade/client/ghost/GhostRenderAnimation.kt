/*
 * Animates a ghost render by applying a list of configurable modifiers to a PoseStack. Each
 * enabled modifier maps the global progress into its own percent window, shapes it with an easing
 * curve and optionally inverts it. It then applies a translate, rotate or scale. Modifiers are
 * applied in list order onto the same stack, so each transform composes with the ones before it.
 * Rotation and scaling pivot on the block centre, and safeDirection normalises each modifier's
 * direction before any vector or axis is chosen.
 */
package de.selvivia.anchorfade.client.ghost

import com.mojang.blaze3d.vertex.PoseStack

import de.selvivia.anchorfade.client.config.AnchorfadeConfig.AnimationModifier
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.CurveMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.DirectionMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.ModifierType

import kotlin.math.PI
import kotlin.math.sin

import org.joml.Quaternionf

object GhostRenderAnimation {

    fun applyAll(
        matrices: PoseStack,
        progress: Float,
        modifiers: List<AnimationModifier>
    ) {
        // Order matters here: reordering modifiers changes the result, because every transform
        // multiplies onto the current stack.
        for (modifier in modifiers) {
            if (!modifier.enabled) continue

            // A null window skips the modifier entirely. Once progress passes the window end, t
            // stays at 1, so the modifier's end state persists.
            val localT = localProgress(progress, modifier.startPercent, modifier.endPercent) ?: continue
            val curved = applyCurve(localT, modifier.curveMode)
            // Inversion is applied after the curve, so an inverted EASE_IN runs from 1 down to 0
            // quickly at first.
            val t = if (modifier.inverted) 1f - curved else curved

            when (modifier.type) {
                ModifierType.MOVE -> applyMove(matrices, modifier, t)
                ModifierType.SHAKE -> applyShake(matrices, modifier, t)
                ModifierType.ROTATE -> applyRotate(matrices, modifier, t)
                ModifierType.SCALE -> applyScale(matrices, modifier, t)
                ModifierType.BOB -> applyBob(matrices, modifier, t)
                ModifierType.SPIN -> applySpin(matrices, modifier, t)
            }
        }
    }

    private fun localProgress(progress: Float, startPercent: Int, endPercent: Int): Float? {
        val start = startPercent.coerceIn(0, 100) / 100f
        val end = endPercent.coerceIn(0, 100) / 100f
        // An empty or reversed window (end at or before start) disables the modifier for every
        // progress value.
        if (end <= start) return null
        if (progress < start) return null
        if (progress >= end) return 1f
        // For example, start 20, end 60 and progress 0.4 give (0.4 - 0.2) / 0.4 = 0.5.
        return ((progress - start) / (end - start)).coerceIn(0f, 1f)
    }

    private fun applyCurve(t: Float, curve: CurveMode): Float {
        return when (curve) {
            CurveMode.LINEAR -> t
            CurveMode.EASE_IN -> t * t
            CurveMode.EASE_OUT -> 1f - (1f - t) * (1f - t)
            // Both halves meet at 0.5 when t = 0.5. At t = 0.75: -2 * 0.75 + 2 = 0.5, squared
            // 0.25, halved 0.125, giving 0.875.
            CurveMode.EASE_IN_OUT -> if (t < 0.5f) 2f * t * t else 1f - (-2f * t + 2f) * (-2f * t + 2f) / 2f
            CurveMode.LATE_DROP -> t * t
        }.coerceIn(0f, 1f)
    }

    /**
     * Frequency is the number of full sine cycles as t goes from 0 to 1, and phase shifts the wave
     * in cycles. For example, frequency 2 and phase 0.25 at t = 0 give sin(0.5π) = 1.
     */
    private fun wave(t: Float, frequency: Float, phase: Float): Float {
        return sin(((t * frequency) + phase) * 2.0 * PI).toFloat()
    }

    private fun applyMove(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        val direction = safeDirection(modifier)
        // Strength is the full offset at t = 1, scaled linearly by the curved progress.
        val amount = modifier.strength * t
        val offset = axisVector(direction, amount)
        matrices.translate(offset.first, offset.second, offset.third)
    }

    private fun applyShake(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        val direction = safeDirection(modifier)
        // The amplitude is not scaled by t; t only advances the wave. With phase 0 the offset
        // starts and ends at zero only when the frequency is a whole number.
        val wave = wave(t, modifier.frequency, modifier.phase)
        val amount = wave * modifier.strength
        val offset = shakeVector(direction, amount)
        matrices.translate(offset.first, offset.second, offset.third)
    }

    private fun applyRotate(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        val direction = safeDirection(modifier)
        // Strength is the rotation in degrees at t = 1.
        val degrees = modifier.strength * t
        withCenteredTransform(matrices) {
            when (direction) {
                DirectionMode.X -> matrices.mulPose(Quaternionf().rotateX(Math.toRadians(degrees.toDouble()).toFloat()))
                DirectionMode.Z -> matrices.mulPose(Quaternionf().rotateZ(Math.toRadians(degrees.toDouble()).toFloat()))
                else -> matrices.mulPose(Quaternionf().rotateY(Math.toRadians(degrees.toDouble()).toFloat()))
            }
        }
    }

    private fun applyScale(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        // Strength 0.5 at t = 1 gives a uniform scale of 1.5; at t = 0 the scale stays 1.
        val scale = 1f + modifier.strength * t
        withCenteredTransform(matrices) {
            matrices.scale(scale, scale, scale)
        }
    }

    private fun applyBob(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        val wave = wave(t, modifier.frequency, modifier.phase)
        // Bob always moves along Y, whatever direction is configured.
        matrices.translate(0.0, (wave * modifier.strength).toDouble(), 0.0)
    }

    private fun applySpin(matrices: PoseStack, modifier: AnimationModifier, t: Float) {
        val direction = safeDirection(modifier)
        // Frequency multiplies the angle, e.g. strength 360 and frequency 2 at t = 1 give 720
        // degrees.
        val degrees = modifier.strength * modifier.frequency * t
        withCenteredTransform(matrices) {
            when (direction) {
                DirectionMode.X -> matrices.mulPose(Quaternionf().rotateX(Math.toRadians(degrees.toDouble()).toFloat()))
                DirectionMode.Z -> matrices.mulPose(Quaternionf().rotateZ(Math.toRadians(degrees.toDouble()).toFloat()))
                else -> matrices.mulPose(Quaternionf().rotateY(Math.toRadians(degrees.toDouble()).toFloat()))
            }
        }
    }

    // Runs the action with the pivot moved to the block centre.
    private inline fun withCenteredTransform(matrices: PoseStack, action: () -> Unit) {
        // The forward and reverse translations make the action pivot on the block centre rather
        // than the corner origin; dropping either one leaves the ghost offset.
        matrices.translate(0.5, 0.5, 0.5)
        action()
        matrices.translate(-0.5, -0.5, -0.5)
    }

    /**
     * Maps the configured direction onto one the transform can use. SHAKE collapses X and Z to
     * HORIZONTAL and Y to VERTICAL; ROTATE and SPIN map HORIZONTAL to X and VERTICAL to Y.
     */
    private fun safeDirection(modifier: AnimationModifier): DirectionMode {
        val direction = modifier.direction
        return when (modifier.type) {
            ModifierType.MOVE -> when (direction) {
                DirectionMode.X, DirectionMode.Y, DirectionMode.Z -> direction
                else -> DirectionMode.Y
            }
            ModifierType.SHAKE -> when (direction) {
                DirectionMode.X, DirectionMode.Z -> DirectionMode.HORIZONTAL
                DirectionMode.Y -> DirectionMode.VERTICAL
                DirectionMode.HORIZONTAL, DirectionMode.VERTICAL -> direction
                else -> DirectionMode.HORIZONTAL
            }
            ModifierType.ROTATE, ModifierType.SPIN -> when (direction) {
                DirectionMode.X, DirectionMode.Y, DirectionMode.Z -> direction
                DirectionMode.HORIZONTAL -> DirectionMode.X
                DirectionMode.VERTICAL -> DirectionMode.Y
            }
            ModifierType.SCALE, ModifierType.BOB -> DirectionMode.Y
        }
    }

    private fun axisVector(direction: DirectionMode, amount: Float): Triple<Float, Float, Float> {
        return when (direction) {
            // HORIZONTAL shares the X axis, so a horizontal offset always goes along X.
            DirectionMode.X, DirectionMode.HORIZONTAL -> Triple(amount, 0f, 0f)
            DirectionMode.Y, DirectionMode.VERTICAL -> Triple(0f, amount, 0f)
            DirectionMode.Z -> Triple(0f, 0f, amount)
        }
    }

    /**
     * Called only from applyShake, after safeDirection, so it receives only HORIZONTAL or VERTICAL
     * and the shake runs along X or Y.
     */
    private fun shakeVector(direction: DirectionMode, amount: Float): Triple<Float, Float, Float> {
        return when (direction) {
            DirectionMode.X, DirectionMode.HORIZONTAL -> Triple(amount, 0f, 0f)
            DirectionMode.Z -> Triple(0f, 0f, amount)
            DirectionMode.Y, DirectionMode.VERTICAL -> Triple(0f, amount, 0f)
        }
    }
}
