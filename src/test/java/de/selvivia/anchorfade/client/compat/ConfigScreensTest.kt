/*
 * Drives the Mod Menu entry and its screens with clicks, typing and escape, then checks the
 * printed screen dumps and the saved anchorfade.json. The hub leads to the general settings, which
 * use Cloth Config, else YACL, else a fallback screen. It also leads to the animation editor,
 * whose paged list opens each row in a per-modifier editor. Every test reads results back through
 * savedConfig, so each change must reach the file, not just the state in memory.
 */
package de.selvivia.anchorfade.client.compat

import de.selvivia.anchorfade.StandInClient
import de.selvivia.anchorfade.StandInClient.run
import de.selvivia.anchorfade.StandInClient.savedConfig
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.AnimationModifier
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.CurveMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.DirectionMode
import de.selvivia.anchorfade.client.config.AnchorfadeConfig.ModifierType
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ConfigScreensTest {
	/**
	 * Modifier rows are the only buttons whose label starts with "[", as in "[On] Name | Move Y |
	 * 0-100% | LINEAR".
	 */
	private fun rows() = run("screen").filter { it.startsWith("  button \"[") }
	private fun names() = savedConfig().animationModifiers.map { it.name }

	@Test
	fun `the hub opens from Mod Menu, refreshes and imports share codes, and closes back to its parent`() {
		// The code is exported from non-default settings and the state is then reset, so the
		// imports below can only pass if they really restore 777 and Bob.
		StandInClient.reset { fadeDurationMs = 777; animationModifiers = mutableListOf(AnimationModifier(name = "Bob", type = ModifierType.BOB)) }
		val code = AnchorfadeConfig.exportFullCode()
		AnchorfadeConfig.update(AnchorfadeConfig.State())

		assertEquals(listOf("screen: AnchorFade Settings (AnchorfadeConfigHubScreen)"), run("modmenu"))
		AnchorfadeConfig.update(AnchorfadeConfig.State(fadeDurationMs = 500))
		// The state changed to 500 after the hub opened, so Refresh must export the current state,
		// not the one from when the screen was built.
		val refreshed = run("click Refresh Share Code", "screen")
		assertTrue(refreshed.contains("  edit box \"Share code\" = \"${AnchorfadeConfig.exportFullCode()}\""), refreshed.joinToString("\n"))
		assertTrue(refreshed.contains("  text \"Share code refreshed.\""))

		assertTrue(run("type \"Paste share code here\" $code", "click Import General", "screen").contains("  text \"General settings imported.\""))
		assertTrue(run("click Import Animation", "screen").contains("  text \"Animation settings imported.\""))
		assertEquals(777, savedConfig().fadeDurationMs)
		assertEquals(listOf("Bob"), names())

		// An empty code fails the import, shows an error text and leaves the saved 777 untouched.
		assertTrue(run("type \"Paste share code here\" ", "click Import General", "screen").contains("  text \"Invalid or incomplete code.\""))
		assertEquals(777, savedConfig().fadeDurationMs)

		assertEquals(listOf("clicked \"Close\", screen: Mods"), run("click Close"))
		// drop(1) skips the line printed by opening the hub, leaving only the escape's own result.
		assertEquals(listOf("escape, screen: Mods"), run("modmenu", "escape").drop(1))
	}

	@Test
	fun `General Settings opens Cloth Config's screen, Save writes the edits sanitized and Cancel nothing`() {
		StandInClient.reset()
		assertTrue(run("modmenu", "click Open General Settings").last().endsWith("screen: AnchorFade General Settings (ClothConfigScreen)"))
		// None of these edits is stored as typed: an unknown curve, a duration above the limit, a
		// colour without "#" and an interval that is stored differently.
		val edits = arrayOf(
			"type \"Enabled\" false",
			"type \"Fade Duration (ms)\" 99999",
			"type \"Opacity Curve\" WOBBLY",
			"type \"Overlay Color\" 00ff00",
			"type \"Nearby Anchor Check Interval (ms)\" 53",
		)
		// Cancel returns to the hub and writes nothing, so the file still equals the defaults.
		assertEquals("clicked \"Cancel\", screen: AnchorFade Settings (AnchorfadeConfigHubScreen)", run(*edits, "click Cancel").last())
		assertEquals(AnchorfadeConfig.State(), savedConfig())

		run("click Open General Settings", *edits, "click Save")
		// The expected state shows the sanitizing. 99999 ms is clamped to 5000, 53 becomes 55 and
		// "00ff00" gains its "#". The unknown curve WOBBLY leaves the default curve in place.
		assertEquals(
			AnchorfadeConfig.State(enabled = false, fadeDurationMs = 5000, overlayColorHex = "#00ff00", nearbyAnchorCheckIntervalMs = 55),
			savedConfig(),
		)
	}

	@Test
	fun `without Cloth Config YACL's screen is chosen, without both the fallback, whose Back returns to the hub`(@TempDir dir: Path) {
		// The third argument drops every classpath jar with "cloth-config" in its path, so the
		// client picks YACL. Its Save still writes the config file inside dir.
		val yacl = StandInClient.process(dir, "modmenu\nclick Open General Settings\ntype \"Fade Duration (ms)\" 1500\nclick Save\n", "cloth-config")
		assertTrue(yacl.contains("clicked \"Open General Settings\", screen: AnchorFade General Settings (YACLScreen)"), yacl.joinToString("\n"))
		assertEquals(1500, savedConfig(dir.resolve("config/anchorfade.json")).fadeDurationMs)

		// With both libraries dropped, the fallback screen shows only a Back button and two texts.
		// The last seven lines hold the screen dump and the Back click.
		val neither = StandInClient.process(dir, "modmenu\nclick Open General Settings\nscreen\nclick Back\n", "cloth-config", "yacl")
		assertEquals(
			listOf(
				"clicked \"Open General Settings\", screen: AnchorFade Config (AnchorfadeFallbackConfigScreen)",
				"screen: AnchorFade Config (AnchorfadeFallbackConfigScreen)",
				"  button \"Back\"",
				"  text \"AnchorFade Config\"",
				"  text \"Kein passender Config-Screen geladen.\"",
				"  text \"Installierte YACL/Cloth-Version konnte nicht verwendet werden.\"",
				"clicked \"Back\", screen: AnchorFade Settings (AnchorfadeConfigHubScreen)",
			),
			neither.takeLast(7),
		)
	}

	@Test
	fun `the modifier list appends and saves presets, opens rows in the editor, and saves on Save & Back and Escape`() {
		StandInClient.reset()
		run("modmenu", "click Open Animation Editor")
		// Each preset click appends one modifier and saves at once, since the file is read while
		// the screen stays open.
		val presets = listOf("Sink Into Ground", "Rise Up", "Horizontal Shake", "Rotate Y", "Scale Up", "Hover", "Empty")
		presets.forEach { run("click $it") }

		val saved = savedConfig().animationModifiers
		// The Empty preset is saved under the name "New Modifier", as a MOVE with strength 0.10,
		// so the expected name list swaps its last entry.
		assertEquals(presets.dropLast(1) + "New Modifier", saved.map { it.name })
		assertEquals(
			listOf(ModifierType.MOVE, ModifierType.MOVE, ModifierType.SHAKE, ModifierType.ROTATE, ModifierType.SCALE, ModifierType.BOB, ModifierType.MOVE),
			saved.map { it.type },
		)
		assertEquals(listOf(-2.75f, 0.9f, 0.045f, 28f, 0.16f, 0.045f, 0.10f), saved.map { it.strength })
		// A row label joins the enabled state, the name, the type with its axis, the start-end
		// window and the curve.
		assertEquals("  button \"[On] Sink Into Ground | Move Y | 10-100% | EASE_IN\"", rows().first())

		assertTrue(run("click [On] Rise Up | Move Y | 0-55% | EASE_OUT").single().endsWith("(AnchorfadeAnimationEditScreen)"))
		run("click Back")
		for (close in listOf("click Save & Back", "escape")) {
			// The file is deleted before each way of closing. Finding seven modifiers afterwards
			// proves that both Save & Back and escape write it.
			Files.delete(StandInClient.configFile)
			assertTrue(run(close).single().endsWith("screen: AnchorFade Settings (AnchorfadeConfigHubScreen)"), close)
			assertEquals(7, savedConfig().animationModifiers.size)
			run("click Open Animation Editor")
		}
	}

	@Test
	fun `the list shows nine rows a page and pages only within its bounds`() {
		// Ten modifiers fill one page of nine and leave one for the second page.
		StandInClient.reset { animationModifiers = MutableList(10) { AnimationModifier(name = "M$it") } }
		run("modmenu", "click Open Animation Editor")
		assertEquals(9, rows().size)
		assertTrue(run("screen").containsAll(listOf("  button \"<\" (inactive)", "  button \">\"")))

		run("click >")
		assertEquals(listOf("  button \"[On] M9 | Move Y | 0-100% | LINEAR\""), rows())
		assertTrue(run("screen").containsAll(listOf("  button \"<\"", "  button \">\" (inactive)")))
		// On the last page ">" is inactive, and clicking it is reported as an error rather than as
		// a page change.
		assertEquals(listOf("error: no active Button \">\""), run("click >"))

		run("click <")
		assertEquals("  button \"[On] M0 | Move Y | 0-100% | LINEAR\"", rows().first())
	}

	@Test
	fun `the editor's fields and buttons reach the config file`() {
		StandInClient.reset { animationModifiers = mutableListOf(AnimationModifier(name = "A", direction = DirectionMode.X), AnimationModifier(name = "B")) }
		// Row labels follow the fields, so each row is clicked by its current label.
		run("modmenu", "click Open Animation Editor", "click [On] A | Move X | 0-100% | LINEAR")
		// Each cycle button moves one step. The axis goes from X to Y, the curve from Linear to
		// EASE_IN, Enabled from true to false and Invert Timing from false to true.
		run(
			"type \"Name\" Lift", "type \"Start\" 20", "type \"End\" 80", "type \"Distance\" 0.5",
			"click Direction / Axis: X", "click Curve: Linear", "click Enabled: true", "click Invert Timing: false", "click Save",
		)
		assertEquals(
			AnimationModifier(enabled = false, name = "Lift", direction = DirectionMode.Y, startPercent = 20, endPercent = 80,
				strength = 0.5f, inverted = true, curveMode = CurveMode.EASE_IN),
			savedConfig().animationModifiers.first(),
		)

		val lift = "[Off] Lift | Move Y | 20-80% | EASE_IN"
		val b = "[On] B | Move Y | 0-100% | LINEAR"
		// Duplicate puts "Lift Copy" right after its source. Move Up and Move Down swap the opened
		// row with its neighbour, and Delete removes the opened row.
		run("click $lift", "click Duplicate")
		assertEquals(listOf("Lift", "Lift Copy", "B"), names())
		run("click $b", "click Move Up")
		assertEquals(listOf("Lift", "B", "Lift Copy"), names())
		run("click $lift", "click Move Down")
		assertEquals(listOf("B", "Lift", "Lift Copy"), names())
		run("click [Off] Lift Copy | Move Y | 20-80% | EASE_IN", "click Delete")
		assertEquals(listOf("B", "Lift"), names())
		assertTrue(run("escape").single().endsWith("(AnchorfadeConfigHubScreen)"))

		// Back from the editor and escape from the editor both keep the typed name, as the later
		// row labels Bee and Bea show.
		run("click Open Animation Editor", "click $b", "type \"Name\" Bee", "click Back")
		run("click [On] Bee | Move Y | 0-100% | LINEAR", "type \"Name\" Bea", "escape")
		assertEquals(listOf("Bea", "Lift"), names())
		run("click [On] Bea | Move Y | 0-100% | LINEAR", "click Duplicate", "click [On] Bea Copy | Move Y | 0-100% | LINEAR", "click Move Up")
		assertTrue(run("click Save & Back").single().endsWith("(AnchorfadeConfigHubScreen)"))
		assertEquals(listOf("Bea Copy", "Bea", "Lift"), names())
	}

	@Test
	fun `fields keep the old value for text that doesn't parse, and Type resets the direction to one the new type allows`() {
		StandInClient.reset {
			animationModifiers = mutableListOf(AnimationModifier(name = "Z", direction = DirectionMode.Z, startPercent = 10, strength = 0.3f, frequency = 3f))
		}
		run("modmenu", "click Open Animation Editor", "click [On] Z | Move Z | 10-100% | LINEAR")
		// A blank name, text that is not a number and an End above 100 are typed. The MOVE
		// editor's "Not used" box refuses input.
		val typed = run("type \"Name\" ", "type \"Start\" abc", "type \"End\" 150", "type \"Distance\" far", "type \"Not used\" 9")
		assertEquals("edit box \"Not used\" is not editable", typed.last())

		// One click on the Type button turns MOVE into SHAKE. SHAKE does not allow the Z axis, so
		// the direction resets to Horizontal, while the stored frequency 3.0 now shows in an
		// editable box.
		val shake = run("click Type: MOVE", "screen")
		assertTrue(shake.containsAll(listOf("  button \"Direction / Axis: Horizontal\"", "  edit box \"Frequency\" = \"3.0\"")), shake.joinToString("\n"))
		run("type \"Frequency\" 2.5", "type \"Phase\" 0.25", "click Back")
		// Start 10, end 100 and strength 0.3 survive the bad text, and the blank name becomes
		// "Modifier 1".
		assertEquals(
			AnimationModifier(name = "Modifier 1", type = ModifierType.SHAKE, direction = DirectionMode.HORIZONTAL, startPercent = 10,
				endPercent = 100, strength = 0.3f, frequency = 2.5f, phase = 0.25f),
			savedConfig().animationModifiers.single(),
		)
	}
}
