package de.selvivia.anchorfade

import com.google.gson.Gson
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.Minecraft
import net.minecraft.client.main.Main

/**
 * The stand-in client in this JVM, started once as the game starts (main and client entrypoints
 * from fabric.mod.json), then driven by the same commands a player types.
 */
object StandInClient {
	private val output = ByteArrayOutputStream()
	private val client = Main(PrintStream(output, true, Charsets.UTF_8)).also { it.start() }

	val configFile: Path = FabricLoader.getInstance().configDir.resolve("anchorfade.json")

	/** Runs the commands and returns the lines they printed. */
	fun run(vararg commands: String): List<String> {
		output.reset()
		commands.forEach(client::execute)
		return output.toString(Charsets.UTF_8).lines().filter { it.isNotEmpty() }
	}

	/** Default settings with these changes, no screen, a new empty overworld, the player at 0.5 64 0.5. */
	fun reset(change: AnchorfadeConfig.State.() -> Unit = {}) {
		AnchorfadeConfig.update(AnchorfadeConfig.State().apply(change))
		Minecraft.getInstance().setScreenAndShow(null)
		run("use up", "look none", "dimension overworld", "player 0.5 64 0.5", "tick")
	}

	/** Sets off a charged anchor at 0 64 3 and removes it, as the game's explosion would. */
	fun setOffAnchor(charges: Int) {
		run("block 0 64 3 respawn_anchor $charges", "look 0 64 3", "use down", "tick", "block 0 64 3 air", "tick")
	}

	fun frame(): List<Geometry> = run("frame").filter { it.startsWith("geometry ") }.map(::Geometry)

	fun savedConfig(file: Path = configFile): AnchorfadeConfig.State =
		Gson().fromJson(Files.readString(file), AnchorfadeConfig.State::class.java)

	/** Starts the client as a process of its own in dir, the jars whose path holds a leftOff word left off. */
	fun process(dir: Path, script: String, vararg leftOff: String): List<String> {
		val classPath = System.getProperty("java.class.path").split(File.pathSeparator)
			.filter { entry -> leftOff.none { entry.contains(it) } }
		val java = Path.of(System.getProperty("java.home"), "bin", "java").toString()
		val process = ProcessBuilder(java, "-cp", classPath.joinToString(File.pathSeparator), Main::class.java.name)
			.directory(dir.toFile()).redirectErrorStream(true).start()
		process.outputStream.use { it.write(script.toByteArray()) }
		val lines = process.inputStream.bufferedReader().readLines()
		process.waitFor()
		return lines
	}

	/** One line of a frame: geometry TYPE MODEL quads=N argb=AARRGGBB light=L from X Y Z to X Y Z. */
	class Geometry(line: String) {
		private val words = line.split(" ")
		val renderType = words[1]
		val model = words[2]
		val quads = words[3].removePrefix("quads=").toInt()
		private val argb = words[4].removePrefix("argb=").toLong(16).toInt()
		val alpha = argb ushr 24
		val rgb = argb and 0xFFFFFF
		val light = words[5].removePrefix("light=").toInt(16)
		val from = words.subList(7, 10).map { it.toDouble() }
		val to = words.subList(11, 14).map { it.toDouble() }
	}
}
