/*
 * Starts the client as separate processes in a temporary directory to check that the config file
 * is written on the first start and read back on the next. It also runs the datagen command in
 * this JVM.
 */
package de.selvivia.anchorfade.client

import de.selvivia.anchorfade.StandInClient
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ClientStartTest {
	@Test
	fun `the first start writes the default config and the next start reads it`(@TempDir dir: Path) {
		// An empty script is enough to create config/anchorfade.json with fadeDurationMs 300.
		StandInClient.process(dir, "")
		val file = dir.resolve("config/anchorfade.json")
		assertEquals(300, StandInClient.savedConfig(file).fadeDurationMs)

		// The replace only matches if the file has exactly this key, colon and space layout.
		Files.writeString(file, Files.readString(file).replace("\"fadeDurationMs\": 300", "\"fadeDurationMs\": 777"))
		// The second process opens General Settings and dumps the screen, where the edited 777
		// must appear.
		val lines = StandInClient.process(dir, "modmenu\nclick Open General Settings\nscreen\n")
		assertTrue(lines.contains("  edit box \"Fade Duration (ms)\" = \"777\""), lines.joinToString("\n"))
	}

	@Test
	fun `datagen creates the mod's pack without providers`() {
		// Datagen builds one pack and adds no providers.
		assertEquals(listOf("datagen AnchorfadeDataGenerator: pack 1, 0 providers"), StandInClient.run("datagen"))
	}
}
