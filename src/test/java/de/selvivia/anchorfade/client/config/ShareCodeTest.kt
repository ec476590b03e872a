/*
 * Checks share-code export and import, per section and in full. It covers the current format, an
 * 11-entry v2 layout, the legacy v1 layout with named sections, and invalid input. A successful
 * import also reaches the saved file, while a failed one changes neither the state nor the file.
 */
package de.selvivia.anchorfade.client.config

import de.selvivia.anchorfade.StandInClient
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.AnimationModifier
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.CurveMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.DirectionMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.ModifierType
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.util.Base64
import java.util.zip.GZIPOutputStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ShareCodeTest {
	/** A share code as the format is: gzip-compressed JSON in URL-safe Base64. */
	private fun code(json: String): String {
		// Building codes by hand lets tests feed layouts the exporter never writes.
		val bytes = ByteArrayOutputStream()
		GZIPOutputStream(bytes).use { it.write(json.toByteArray()) }
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray())
	}

	@Test
	fun `general, animation and full codes carry the settings back`() {
		StandInClient.reset {
			fadeDurationMs = 1234
			curveMode = CurveMode.LATE_DROP
			overlayColorHex = "#123456"
			overlayRainbowSpeed = 7
			animationModifiers = mutableListOf(
				AnimationModifier(name = "Spin", type = ModifierType.SPIN, direction = DirectionMode.Z, startPercent = 20, endPercent = 80,
					strength = 90f, frequency = 2f, phase = 0.25f, inverted = true, curveMode = CurveMode.EASE_OUT),
			)
		}
		val shared = AnchorfadeConfig.state
		val general = AnchorfadeConfig.exportGeneralCode()
		val animation = AnchorfadeConfig.exportAnimationCode()
		val full = AnchorfadeConfig.exportFullCode()

		AnchorfadeConfig.update(AnchorfadeConfig.State())
		assertTrue(AnchorfadeConfig.importGeneralCode(general))
		// A general code restores everything except the modifiers, which stay empty from the reset
		// state.
		assertEquals(shared.copy(animationModifiers = mutableListOf()), AnchorfadeConfig.state)
		// A general code holds no animation section, so the animation import fails.
		assertFalse(AnchorfadeConfig.importAnimationCode(general))
		assertTrue(AnchorfadeConfig.importAnimationCode(animation))
		assertEquals(shared, AnchorfadeConfig.state)

		AnchorfadeConfig.update(AnchorfadeConfig.State())
		// A full code carries both sections, and each one is imported separately.
		assertTrue(AnchorfadeConfig.importGeneralCode(full))
		assertTrue(AnchorfadeConfig.importAnimationCode(full))
		assertEquals(shared, StandInClient.savedConfig())
	}

	@Test
	fun `an 11-entry v2 code has no rainbow speed and its later entries one lower`() {
		StandInClient.reset { overlayRainbowSpeed = 5 }
		// "g" has 11 entries and no rainbow speed. By the expected state, curve 2 is EASE_OUT, and
		// in "a" type 3 is SCALE, direction 2 is Y and the last 1 is EASE_IN.
		val v2 = code("""{"v":2,"g":[false,800,25,2,true,"00ff00",60,false,30,100,20],"a":[[true,3,2,10,90,0.5,1.0,0.0,true,1]]}""")

		assertTrue(AnchorfadeConfig.importGeneralCode(v2))
		assertTrue(AnchorfadeConfig.importAnimationCode(v2))

		// The rainbow speed of 5 set before the import becomes 0 rather than being kept. The
		// colour gains its "#", and the modifier takes its type's name "Scale".
		assertEquals(
			AnchorfadeConfig.State(
				enabled = false, fadeDurationMs = 800, endOpacityPercent = 25, curveMode = CurveMode.EASE_OUT,
				overlayEnabled = true, overlayColorHex = "#00ff00", overlayRainbowSpeed = 0, overlayStrength = 60,
				colorTransitionEnabled = false, colorTransitionWindowPercent = 30, nearbyAnchorCheckIntervalMs = 100,
				nearbyAnchorRadius = 20,
				animationModifiers = mutableListOf(
					AnimationModifier(name = "Scale", type = ModifierType.SCALE, direction = DirectionMode.Y, startPercent = 10,
						endPercent = 90, strength = 0.5f, inverted = true, curveMode = CurveMode.EASE_IN),
				),
			),
			AnchorfadeConfig.state,
		)
	}

	@Test
	fun `a legacy v1 code imports its named sections, sanitized`() {
		StandInClient.reset()
		// Version 1 stores sections as objects keyed by setting name. This one has no rainbow
		// speed and a fadeDurationMs below the minimum.
		val v1 = code(
			"""{"v":1,"g":{"enabled":true,"fadeDurationMs":20,"endOpacityPercent":40,"curveMode":"LINEAR","overlayEnabled":true,
			"overlayColorHex":"#0000ff","overlayStrength":70,"colorTransitionEnabled":true,"colorTransitionWindowPercent":50,
			"nearbyAnchorCheckIntervalMs":250,"nearbyAnchorRadius":8},
			"a":{"animationModifiers":[{"name":"Old","type":"ROTATE","direction":"HORIZONTAL","startPercent":70,"endPercent":70,"strength":45.0}]}}""",
		)

		assertTrue(AnchorfadeConfig.importGeneralCode(v1))
		assertTrue(AnchorfadeConfig.importAnimationCode(v1))

		val state = AnchorfadeConfig.state
		// 20 ms comes back as 50, and the missing rainbow speed as 0.
		assertEquals(listOf(50, 40, CurveMode.LINEAR, "#0000ff", 0, 70, 50, 250, 8), listOf(state.fadeDurationMs, state.endOpacityPercent,
			state.curveMode, state.overlayColorHex, state.overlayRainbowSpeed, state.overlayStrength,
			state.colorTransitionWindowPercent, state.nearbyAnchorCheckIntervalMs, state.nearbyAnchorRadius))
		val rotate = state.animationModifiers.single()
		// HORIZONTAL is replaced by X for ROTATE, and the equal start and end of 70 are separated
		// into 70 and 71.
		assertEquals(listOf("Old", DirectionMode.X, 70, 71, 45f), listOf(rotate.name, rotate.direction, rotate.startPercent, rotate.endPercent, rotate.strength))
	}

	@Test
	fun `a bad code changes nothing and reports failure`() {
		StandInClient.reset { fadeDurationMs = 999 }
		val file = Files.readString(StandInClient.configFile)
		// A real code cut short by eight characters.
		val truncated = AnchorfadeConfig.exportFullCode().dropLast(8)

		// The bad inputs are empty, blank, not a code, truncated, an unknown version 3, and valid
		// compressed JSON that is an array rather than an object.
		for (bad in listOf("", "   ", "not a code", truncated, code("""{"v":3,"g":[true,1]}"""), code("[1,2]"))) {
			assertFalse(AnchorfadeConfig.importGeneralCode(bad), bad)
			assertFalse(AnchorfadeConfig.importAnimationCode(bad), bad)
		}
		assertEquals(999, AnchorfadeConfig.state.fadeDurationMs)
		// Comparing the file text shows that failed imports save nothing.
		assertEquals(file, Files.readString(StandInClient.configFile))
	}
}
