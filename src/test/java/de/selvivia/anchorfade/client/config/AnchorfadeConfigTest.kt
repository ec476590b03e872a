/*
 * Writes anchorfade.json by hand, loads it and checks the sanitized state, then saves it and reads
 * it back. It also covers unparsable and missing files. Each test starts from StandInClient.reset,
 * so the file and the state begin at defaults.
 */
package de.selvivia.anchorfade.client.config

import de.selvivia.anchorfade.StandInClient
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.CurveMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.DirectionMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.ModifierType
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class AnchorfadeConfigTest {
	private val file = StandInClient.configFile

	@BeforeEach
	fun start() = StandInClient.reset()

	@Test
	fun `load sanitizes the file's settings and save writes them through a temp file`() {
		// Each value breaks one load rule: a minimum, a maximum, an unknown enum, a null, an end
		// before its start, or a direction the type cannot use.
		Files.writeString(
			file,
			"""{"fadeDurationMs": 10, "endOpacityPercent": 150, "curveMode": "WOBBLY", "overlayColorHex": null,
			"overlayRainbowSpeed": 11, "overlayStrength": -1, "colorTransitionWindowPercent": 0,
			"nearbyAnchorCheckIntervalMs": 53, "nearbyAnchorRadius": 99, "animationModifiers": [
			{"name": " ", "type": "SHAKE", "direction": "X", "startPercent": 40, "endPercent": 30},
			{"type": "SCALE", "direction": "Z", "startPercent": 120, "endPercent": 100, "curveMode": null},
			{"type": null, "direction": "VERTICAL", "startPercent": -5, "endPercent": 60},
			{"type": "SHAKE", "direction": "DIAGONAL"}]}""",
		)
		AnchorfadeConfig.load()

		val state = AnchorfadeConfig.state
		// Traced through load: 10 ms rises to 50 and 150% falls to 100. WOBBLY becomes EASE_IN and
		// the null colour becomes "#c800ff". Speed 11 falls to 10, strength -1 rises to 0, window
		// 0 rises to 1, the interval 53 becomes 55 and the radius 99 falls to 64.
		assertEquals(50, state.fadeDurationMs)
		assertEquals(100, state.endOpacityPercent)
		assertEquals(CurveMode.EASE_IN, state.curveMode)
		assertEquals("#c800ff", state.overlayColorHex)
		assertEquals(10, state.overlayRainbowSpeed)
		assertEquals(0, state.overlayStrength)
		assertEquals(1, state.colorTransitionWindowPercent)
		assertEquals(55, state.nearbyAnchorCheckIntervalMs)
		assertEquals(64, state.nearbyAnchorRadius)
		val (shake, scale, move, unknownDirection) = state.animationModifiers
		// The blank name takes the type's name "Shake" and X becomes HORIZONTAL for SHAKE. End 30,
		// below start 40, becomes 41.
		assertEquals(listOf("Shake", DirectionMode.HORIZONTAL, 40, 41), listOf(shake.name, shake.direction, shake.startPercent, shake.endPercent))
		// Start 120 becomes 99, just below end 100, and the null curve becomes LINEAR.
		assertEquals(listOf(DirectionMode.Y, 99, 100, CurveMode.LINEAR), listOf(scale.direction, scale.startPercent, scale.endPercent, scale.curveMode))
		assertEquals(listOf(ModifierType.MOVE, DirectionMode.Y, 0, 60), listOf(move.type, move.direction, move.startPercent, move.endPercent))
		assertEquals(DirectionMode.VERTICAL, unknownDirection.direction)

		AnchorfadeConfig.save()
		assertEquals(state, StandInClient.savedConfig())
		// The temp file that save writes through is gone afterwards.
		assertFalse(Files.exists(file.resolveSibling("anchorfade.json.tmp")))
	}

	@Test
	fun `a broken or missing file loads the defaults and writes them, a broken one kept aside`() {
		val broken = file.resolveSibling("anchorfade.json.broken")
		// Setting 3000 first means the checks only pass if load replaces the state instead of
		// keeping it.
		AnchorfadeConfig.update(AnchorfadeConfig.State(fadeDurationMs = 3000))
		Files.writeString(file, "{ not json")
		AnchorfadeConfig.load()
		assertEquals(AnchorfadeConfig.State(), AnchorfadeConfig.state)
		assertEquals(AnchorfadeConfig.State(), StandInClient.savedConfig())
		// The broken text is kept unchanged beside the config under a .broken suffix.
		assertEquals("{ not json", Files.readString(broken))
		Files.delete(broken)

		AnchorfadeConfig.update(AnchorfadeConfig.State(fadeDurationMs = 3000))
		Files.delete(file)
		AnchorfadeConfig.load()
		assertEquals(AnchorfadeConfig.State(), StandInClient.savedConfig())
	}
}
