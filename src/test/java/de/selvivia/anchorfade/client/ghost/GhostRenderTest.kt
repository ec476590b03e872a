/*
 * Sets off anchors under chosen settings and reads each ghost's geometry lines to check colour,
 * alpha, box corners and animation modifiers over time. Each ghost draws a body, an emissive pass
 * and, when enabled, a tinted overlay, each as one geometry line in that order.
 */
package de.selvivia.anchorfade.client.ghost

import de.selvivia.anchorfade.StandInClient
import de.selvivia.anchorfade.StandInClient.frame
import de.selvivia.anchorfade.StandInClient.run
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.AnimationModifier
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.CurveMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.DirectionMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.ModifierType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GhostRenderTest {
	/**
	 * A tolerance of 0.002 absorbs float rounding in the drawn corners.
	 */
	private fun assertNear(expected: Double, actual: Double) = assertEquals(expected, actual, 0.002)

	@Test
	fun `a frame draws the charges' model, the emissive pass and the tinted overlay, alpha falling`() {
		StandInClient.reset {
			fadeDurationMs = 4000
			overlayEnabled = true
			overlayColorHex = "#00ff00"
			overlayStrength = 100
			colorTransitionEnabled = false
		}
		StandInClient.setOffAnchor(4)
		// The destructuring depends on the line order body, emissive, overlay.
		val (body, emissive, overlay) = frame().also { assertEquals(3, it.size) }

		for (geometry in listOf(body, emissive, overlay)) {
			assertEquals("translucent_moving_block minecraft:block/respawn_anchor_4 6 ${0xF000F0}",
				"${geometry.renderType} ${geometry.model} ${geometry.quads} ${geometry.light}")
			// The box is inset by 0.001 on each side of the block at 0 64 3, so it spans 0.998.
			assertEquals(listOf(0.001, 64.001, 3.001, 0.999, 64.999, 3.999), geometry.from + geometry.to)
		}
		assertEquals(listOf(0xFFFFFF, 0xFFFFFF, 0x00FF00), listOf(body.rgb, emissive.rgb, overlay.rgb))
		// The emissive pass is fainter than the body but still visible.
		assertTrue(emissive.alpha in 1 until body.alpha, "emissive ${emissive.alpha}")
		// With the colour transition off, the overlay has the body's alpha from the start.
		assertEquals(body.alpha, overlay.alpha)

		run("wait 500")
		assertTrue(frame().first().alpha < body.alpha)
	}

	@Test
	fun `MOVE shifts and ROTATE turns the drawn corners`() {
		StandInClient.reset {
			fadeDurationMs = 4000
			animationModifiers = mutableListOf(
				AnimationModifier(type = ModifierType.MOVE, direction = DirectionMode.Y, endPercent = 1, strength = 2f),
				AnimationModifier(type = ModifierType.ROTATE, direction = DirectionMode.Y, endPercent = 1, strength = 45f),
			)
		}
		StandInClient.setOffAnchor(1)
		run("wait 100")
		val body = frame().first()

		// After 100 of 4000 ms the MOVE window of 1% has passed, so the full distance applies. The
		// distance is counted in units of the drawn box, giving 64.001 + 2 * 0.998 = 65.997.
		assertNear(64.001 + 2 * 0.998, body.from[1])
		// A 45 degree turn about Y widens the box along X from 0.998 to its diagonal, 0.998 *
		// sqrt(2) ≈ 1.411.
		assertNear(0.998 * Math.sqrt(2.0), body.to[0] - body.from[0])
	}

	@Test
	fun `each ghost fades by the curve and end opacity it was set off with`() {
		StandInClient.reset { fadeDurationMs = 4000 }
		val anchors = listOf("0 64 3" to CurveMode.EASE_IN, "2 64 3" to CurveMode.EASE_OUT, "4 64 3" to CurveMode.LINEAR)
		for ((pos, curve) in anchors) {
			// The settings change before each anchor is set off, so each ghost keeps the curve and
			// end opacity it started with, even though the state at removal is LINEAR at 100%.
			AnchorfadeConfig.update(AnchorfadeConfig.state.copy(curveMode = curve, endOpacityPercent = if (curve == CurveMode.LINEAR) 100 else 0))
			run("block $pos respawn_anchor 1", "look $pos", "use down", "tick", "use up", "tick")
		}
		// All three blocks are removed in one tick, so the ghosts share the same elapsed time.
		run(*anchors.map { "block ${it.first} air" }.toTypedArray(), "tick", "wait 1000")
		// Lines are grouped by their x corner (0, 2, 4), taking each group's first line, the body.
		val bodies = frame().groupBy { it.from[0] }.values.map { it.first().alpha }

		assertTrue(bodies[0] > bodies[1], "ease in ${bodies[0]} over ease out ${bodies[1]}")
		// With an end opacity of 100 the linear ghost stays fully opaque at 255.
		assertEquals(255, bodies[2])
	}

	@Test
	fun `the overlay fades in over its transition window and its hue cycles with rainbow speed`() {
		StandInClient.reset {
			fadeDurationMs = 4000
			overlayEnabled = true
			overlayColorHex = "#ff0000"
			overlayStrength = 100
			colorTransitionWindowPercent = 100
			overlayRainbowSpeed = 1
		}
		StandInClient.setOffAnchor(1)
		run("wait 250")
		val (body, _, overlay) = frame()

		// With a window of 100% the overlay is still fading in at 250 ms.
		assertTrue(overlay.alpha < body.alpha, "overlay ${overlay.alpha}, body ${body.alpha}")
		// Rainbow speed 1 has moved the hue away from the configured red.
		assertNotEquals(0xFF0000, overlay.rgb)
	}

	@Test
	fun `a modifier holds its end after its window, waits before it, and inverted runs backwards`() {
		StandInClient.reset {
			fadeDurationMs = 4000
			// Each modifier moves along its own axis, so each corner coordinate shows one of them
			// alone.
			animationModifiers = mutableListOf(
				AnimationModifier(type = ModifierType.MOVE, direction = DirectionMode.X, strength = 1f, inverted = true),
				AnimationModifier(type = ModifierType.MOVE, direction = DirectionMode.Y, endPercent = 1, strength = 1f),
				AnimationModifier(type = ModifierType.MOVE, direction = DirectionMode.Z, startPercent = 90, strength = 1f),
			)
		}
		StandInClient.setOffAnchor(1)
		run("wait 100")
		val body = frame().first()

		// At 2.5% progress the inverted X move over the full window is near its end, so it is past
		// half the distance.
		assertTrue(body.from[0] > 0.5, "inverted move at ${body.from[0]}")
		// The Y window ended at 1%, so it holds its full shift: 64.001 + 0.998 = 64.999.
		assertNear(64.999, body.from[1])
		// The Z window starts at 90%, so that corner has not moved yet.
		assertNear(3.001, body.from[2])
	}
}
