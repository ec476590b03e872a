/*
 * Holds the mod's settings in memory, stores them as pretty-printed JSON in the loader's config
 * directory, and turns parts of them into shareable text codes and back. Settings come in through
 * load or update, and both run sanitizeState before assigning state; save then writes state to a
 * temporary file and moves it into place. Export builds compact JSON with positional arrays, gzips
 * it and encodes it as URL-safe Base64 without padding. Import reverses this, falls back to the
 * older object-shaped payload, and ends in update, so imported values get the same clamping. The
 * arrays depend on field order and enum ordinals, so changing either changes what existing codes
 * mean.
 */
package de.selvivia.anchorfade.client.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.Base64
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import net.fabricmc.loader.api.FabricLoader

object AnchorfadeConfig {
	/**
	 * Gson fills these fields by reflection, so an explicit null in the file can reach a non-null
	 * Kotlin type; that is why sanitizeState reads the reference fields through recover.
	 */
	data class State(
		var enabled: Boolean = true,
		var fadeDurationMs: Int = 300,
		var endOpacityPercent: Int = 0,
		var curveMode: CurveMode = CurveMode.EASE_IN,
		var overlayEnabled: Boolean = false,
		var overlayColorHex: String = "#c800ff",
		var overlayRainbowSpeed: Int = 0,
		var overlayStrength: Int = 35,
		var colorTransitionEnabled: Boolean = true,
		var colorTransitionWindowPercent: Int = 20,
		var nearbyAnchorCheckIntervalMs: Int = 50,
		var nearbyAnchorRadius: Int = 16,
		var animationModifiers: MutableList<AnimationModifier> = mutableListOf(),
	) {
		/**
		 * Recomputed on every read from the hex string, for example "#c800ff" gives 0xFFC800FF
		 * because six-digit colours are forced opaque.
		 */
		val overlayColorArgb: Int
			get() = parseHexColor(overlayColorHex)
	}

	data class AnimationModifier(
		var enabled: Boolean = true,
		var name: String = "Modifier",
		var type: ModifierType = ModifierType.MOVE,
		var direction: DirectionMode = DirectionMode.Y,
		var startPercent: Int = 0,
		var endPercent: Int = 100,
		var strength: Float = 0.10f,
		var frequency: Float = 1.0f,
		var phase: Float = 0f,
		var inverted: Boolean = false,
		var curveMode: CurveMode = CurveMode.LINEAR,
	)

	/**
	 * Mirrors every State field except the modifier list and is the unit that general codes export
	 * and import.
	 */
	data class GeneralShare(
		val enabled: Boolean,
		val fadeDurationMs: Int,
		val endOpacityPercent: Int,
		val curveMode: CurveMode,
		val overlayEnabled: Boolean,
		val overlayColorHex: String,
		val overlayRainbowSpeed: Int = 0,
		val overlayStrength: Int,
		val colorTransitionEnabled: Boolean,
		val colorTransitionWindowPercent: Int,
		val nearbyAnchorCheckIntervalMs: Int,
		val nearbyAnchorRadius: Int,
	)

	data class AnimationShare(
		val animationModifiers: MutableList<AnimationModifier>,
	)

	/**
	 * Shape of the older object-style codes; the one-letter property names are the JSON keys that
	 * decodeLegacyPayload maps.
	 */
	private data class SharePayload(
		val v: Int = 1,
		val g: GeneralShare? = null,
		val a: AnimationShare? = null,
	)

	/**
	 * Pretty output is used only for the settings file, and compactGson keeps share codes short.
	 */
	private val gson = GsonBuilder().setPrettyPrinting().create()
	private val compactGson = Gson()
	private val path = FabricLoader.getInstance().configDir.resolve("anchorfade.json")

	/** Custom "import" code -> real full Base64 code. Add your pairs here. */
	private val customCodeAliases: Map<String, String> = emptyMap()

	/**
	 * Only this object assigns it, and load and update both store a sanitized copy.
	 */
	var state: State = State()
		private set

	fun load() {
		state = try {
			if (Files.exists(path)) {
				Files.newBufferedReader(path).use { reader ->
					val loaded = gson.fromJson(reader, State::class.java) ?: State()
					sanitizeState(loaded)
				}
			} else {
				val defaults = sanitizeState(State())
				// save writes the state field rather than an argument, so it must be assigned
				// before save runs.
				state = defaults
				save()
				defaults
			}
		} catch (exception: Exception) {
			// The broken file is kept as anchorfade.json.broken, so the user's settings are not lost.
			try {
				// Fails harmlessly if the file is already gone, and the error is ignored so the
				// fallback below still runs.
				Files.move(path, path.resolveSibling("${path.fileName}.broken"), StandardCopyOption.REPLACE_EXISTING)
			} catch (_: Exception) {
			}
			val fallback = sanitizeState(State())
			state = fallback
			save()
			fallback
		}
	}

	/**
	 * Writing to a sibling temp file and then moving it means an interrupted write never leaves a
	 * truncated anchorfade.json.
	 */
	fun save() {
		try {
			Files.createDirectories(path.parent)
			val tempPath = path.resolveSibling("${path.fileName}.tmp")
			Files.newBufferedWriter(tempPath).use { writer -> gson.toJson(state, writer) }
			try {
				// Some file systems cannot move atomically, so a plain replacing move is tried
				// next.
				Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
			} catch (_: Exception) {
				Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING)
			}
		} catch (_: Exception) {
			try {
				Files.deleteIfExists(path.resolveSibling("${path.fileName}.tmp"))
			} catch (_: Exception) {
			}
		}
	}

	/**
	 * The single entry point for changing settings: the input is clamped, then state is replaced
	 * and persisted.
	 */
	fun update(newState: State) {
		state = sanitizeState(newState)
		save()
	}

	/**
	 * Each export returns an empty string if encoding throws.
	 */
	fun exportGeneralCode(): String = encodeCompactPayload(includeGeneral = true, includeAnimation = false)

	fun exportAnimationCode(): String = encodeCompactPayload(includeGeneral = false, includeAnimation = true)

	fun exportFullCode(): String = encodeCompactPayload(includeGeneral = true, includeAnimation = true)

	fun importGeneralCode(code: String): Boolean {
		val resolved = resolveCustomAlias(code)
		// An animation-only code gives a compact pair with a null general part; the legacy parse
		// then meets "a" as an array where it expects an object, throws, returns null, and the
		// import reports false.
		val payload = decodeCompactPayload(resolved)?.first ?: decodeLegacyPayload(resolved)?.g ?: return false
		applyGeneralShare(payload)
		return true
	}

	fun importAnimationCode(code: String): Boolean {
		val resolved = resolveCustomAlias(code)
		val payload = decodeCompactPayload(resolved)?.second ?: decodeLegacyPayload(resolved)?.a ?: return false
		applyAnimationShare(payload)
		return true
	}

	/**
	 * Replaces all general fields but keeps the current modifier list; update then clamps the
	 * imported numbers.
	 */
	private fun applyGeneralShare(general: GeneralShare) {
		update(
			state.copy(
				enabled = general.enabled,
				fadeDurationMs = general.fadeDurationMs,
				endOpacityPercent = general.endOpacityPercent,
				curveMode = general.curveMode,
				overlayEnabled = general.overlayEnabled,
				overlayColorHex = general.overlayColorHex,
				overlayRainbowSpeed = general.overlayRainbowSpeed,
				overlayStrength = general.overlayStrength,
				colorTransitionEnabled = general.colorTransitionEnabled,
				colorTransitionWindowPercent = general.colorTransitionWindowPercent,
				nearbyAnchorCheckIntervalMs = general.nearbyAnchorCheckIntervalMs,
				nearbyAnchorRadius = general.nearbyAnchorRadius,
			)
		)
	}

	private fun applyAnimationShare(animation: AnimationShare) {
		// Modifiers are sanitized here and again inside sanitizeState; running sanitizeModifier
		// twice gives the same result as once.
		update(state.copy(animationModifiers = animation.animationModifiers.map { sanitizeModifier(it) }.toMutableList()))
	}

	private fun exportGeneral(): GeneralShare = GeneralShare(
		enabled = state.enabled,
		fadeDurationMs = state.fadeDurationMs,
		endOpacityPercent = state.endOpacityPercent,
		curveMode = state.curveMode,
		overlayEnabled = state.overlayEnabled,
		overlayColorHex = state.overlayColorHex,
		overlayRainbowSpeed = state.overlayRainbowSpeed,
		overlayStrength = state.overlayStrength,
		colorTransitionEnabled = state.colorTransitionEnabled,
		colorTransitionWindowPercent = state.colorTransitionWindowPercent,
		nearbyAnchorCheckIntervalMs = state.nearbyAnchorCheckIntervalMs,
		nearbyAnchorRadius = state.nearbyAnchorRadius,
	)

	private fun exportAnimation(): AnimationShare = AnimationShare(
		animationModifiers = state.animationModifiers.map { sanitizeModifier(it) }.toMutableList(),
	)

	/**
	 * For example {"v":3,"g":[...],"a":[[...]]} is turned into UTF-8 bytes, gzipped, then Base64
	 * URL-encoded without trailing '=' characters.
	 */
	private fun encodeCompactPayload(includeGeneral: Boolean, includeAnimation: Boolean): String = try {
		val root = JsonObject()
		root.addProperty("v", 3)

		if (includeGeneral) {
			root.add("g", encodeCompactGeneral(exportGeneral()))
		}

		if (includeAnimation) {
			root.add("a", encodeCompactAnimation(exportAnimation()))
		}

		val json = compactGson.toJson(root)
		val bytes = json.toByteArray(StandardCharsets.UTF_8)
		val compressed = gzip(bytes)
		Base64.getUrlEncoder().withoutPadding().encodeToString(compressed)
	} catch (exception: Exception) {
		""
	}

	/**
	 * The position of each of the 12 entries is the contract with decodeCompactGeneral, and a new
	 * field has to go where both sides agree.
	 */
	private fun encodeCompactGeneral(general: GeneralShare): JsonArray {
		val arr = JsonArray()
		arr.add(general.enabled)
		arr.add(general.fadeDurationMs)
		arr.add(general.endOpacityPercent)
		arr.add(general.curveMode.ordinal)
		arr.add(general.overlayEnabled)
		// The '#' is dropped to save space and decodeCompactGeneral adds it back.
		arr.add(general.overlayColorHex.removePrefix("#").lowercase())
		arr.add(general.overlayRainbowSpeed)
		arr.add(general.overlayStrength)
		arr.add(general.colorTransitionEnabled)
		arr.add(general.colorTransitionWindowPercent)
		arr.add(general.nearbyAnchorCheckIntervalMs)
		arr.add(general.nearbyAnchorRadius)
		return arr
	}

	/**
	 * Modifier names are not written, so they are rebuilt from the type on import.
	 */
	private fun encodeCompactAnimation(animation: AnimationShare): JsonArray {
		val out = JsonArray()
		animation.animationModifiers.forEach { modifier ->
			val arr = JsonArray()
			arr.add(modifier.enabled)
			arr.add(modifier.type.ordinal)
			arr.add(modifier.direction.ordinal)
			arr.add(modifier.startPercent)
			arr.add(modifier.endPercent)
			arr.add(modifier.strength)
			arr.add(modifier.frequency)
			arr.add(modifier.phase)
			arr.add(modifier.inverted)
			arr.add(modifier.curveMode.ordinal)
			out.add(arr)
		}
		return out
	}

	private fun decodeCompactPayload(code: String): Pair<GeneralShare?, AnimationShare?>? = try {
		val json = decodeCompressedJson(code)
		val root = JsonParser.parseString(json).asJsonObject
		// A missing "v" counts as 1, which is rejected here so the caller tries the legacy
		// decoder.
		val version = if (root.has("v")) root.get("v").asInt else 1
		if (version !in 2..3) {
			null
		} else {
			// A missing section, or one that is not an array, becomes null and the matching import
			// reports false.
			val general = if (root.has("g") && root.get("g").isJsonArray) decodeCompactGeneral(root.getAsJsonArray("g")) else null
			val animation = if (root.has("a") && root.get("a").isJsonArray) decodeCompactAnimation(root.getAsJsonArray("a")) else null
			general to animation
		}
	} catch (exception: Exception) {
		null
	}

	private fun decodeCompactGeneral(arr: JsonArray): GeneralShare {
		// The layout is chosen by array length rather than by version: with 11 entries the rainbow
		// speed is absent, every later field sits one index lower, and overlayStrength comes from
		// arr[6].
		val hasRainbowSpeed = arr.size() >= 12
		return GeneralShare(
			enabled = arr[0].asBoolean,
			fadeDurationMs = arr[1].asInt,
			endOpacityPercent = arr[2].asInt,
			curveMode = CurveMode.entries[arr[3].asInt.coerceIn(0, CurveMode.entries.lastIndex)],
			overlayEnabled = arr[4].asBoolean,
			overlayColorHex = "#${arr[5].asString}",
			overlayRainbowSpeed = if (hasRainbowSpeed) arr[6].asInt else 0,
			overlayStrength = if (hasRainbowSpeed) arr[7].asInt else arr[6].asInt,
			colorTransitionEnabled = if (hasRainbowSpeed) arr[8].asBoolean else arr[7].asBoolean,
			colorTransitionWindowPercent = if (hasRainbowSpeed) arr[9].asInt else arr[8].asInt,
			nearbyAnchorCheckIntervalMs = if (hasRainbowSpeed) arr[10].asInt else arr[9].asInt,
			nearbyAnchorRadius = if (hasRainbowSpeed) arr[11].asInt else arr[10].asInt,
		)
	}

	private fun decodeCompactAnimation(arr: JsonArray): AnimationShare {
		val modifiers = mutableListOf<AnimationModifier>()
		arr.forEach { element ->
			val m = element.asJsonArray
			val type = ModifierType.entries[m[1].asInt.coerceIn(0, ModifierType.entries.lastIndex)]
			val direction = DirectionMode.entries[m[2].asInt.coerceIn(0, DirectionMode.entries.lastIndex)]
			val curveMode = CurveMode.entries[m[9].asInt.coerceIn(0, CurveMode.entries.lastIndex)]
			modifiers.add(
				AnimationModifier(
					enabled = m[0].asBoolean,
					name = defaultModifierName(type),
					type = type,
					direction = direction,
					startPercent = m[3].asInt,
					endPercent = m[4].asInt,
					strength = m[5].asFloat,
					frequency = m[6].asFloat,
					phase = m[7].asFloat,
					inverted = m[8].asBoolean,
					curveMode = curveMode,
				)
			)
		}
		return AnimationShare(animationModifiers = modifiers)
	}

	private fun decodeLegacyPayload(code: String): SharePayload? = try {
		val json = decodeCompressedJson(code)
		// The "v" field is not checked here, so any code whose JSON maps onto SharePayload is
		// accepted.
		compactGson.fromJson(json, SharePayload::class.java)
	} catch (exception: Exception) {
		null
	}

	/**
	 * Surrounding whitespace from copy and paste is removed; the URL decoder accepts input without
	 * padding but rejects the '+' and '/' of standard Base64.
	 */
	private fun decodeCompressedJson(code: String): String {
		val clean = code.trim()
		val compressed = Base64.getUrlDecoder().decode(clean)
		return String(ungzip(compressed), StandardCharsets.UTF_8)
	}

	/**
	 * The lookup uses the trimmed text, so a pasted alias with spaces still matches.
	 */
	private fun resolveCustomAlias(input: String): String {
		val clean = input.trim()
		if (clean.isEmpty()) {
			return clean
		}
		return customCodeAliases[clean] ?: clean
	}

	private fun defaultModifierName(type: ModifierType): String = when (type) {
		ModifierType.MOVE -> "Move"
		ModifierType.SHAKE -> "Shake"
		ModifierType.ROTATE -> "Rotate"
		ModifierType.SCALE -> "Scale"
		ModifierType.BOB -> "Bob"
		ModifierType.SPIN -> "Spin"
	}

	private fun gzip(input: ByteArray): ByteArray {
		val out = ByteArrayOutputStream()
		// use closes the gzip stream before the bytes are read, which writes the gzip trailer;
		// reading earlier would give data that cannot be decompressed.
		GZIPOutputStream(out).use { it.write(input) }
		return out.toByteArray()
	}

	private fun ungzip(input: ByteArray): ByteArray = GZIPInputStream(ByteArrayInputStream(input)).use { it.readBytes() }

	/**
	 * The duration has only a lower bound of 50 ms; flags and the rainbow-free fields not listed
	 * in copy pass through unchanged.
	 */
	private fun sanitizeState(input: State): State {
		val safeCurveMode = recover(CurveMode.EASE_IN) { input.curveMode }
		val overlayColorHex = recover("#c800ff") { input.overlayColorHex }
		// Only blank colours are replaced; any other text that is not valid hex is kept and
		// parseHexColor falls back when the colour is read.
		val safeOverlayColorHex = if (overlayColorHex.isNullOrBlank()) "#c800ff" else overlayColorHex
		val safeModifiers = recover(emptyList<AnimationModifier>()) { input.animationModifiers }
			.map { sanitizeModifier(it) }
			.toMutableList()
		return input.copy(
			fadeDurationMs = input.fadeDurationMs.coerceAtLeast(50),
			endOpacityPercent = input.endOpacityPercent.coerceIn(0, 100),
			curveMode = safeCurveMode,
			overlayColorHex = safeOverlayColorHex,
			overlayRainbowSpeed = input.overlayRainbowSpeed.coerceIn(0, 10),
			overlayStrength = input.overlayStrength.coerceIn(0, 100),
			colorTransitionWindowPercent = input.colorTransitionWindowPercent.coerceIn(1, 100),
			nearbyAnchorCheckIntervalMs = normalizeScanIntervalMs(input.nearbyAnchorCheckIntervalMs),
			nearbyAnchorRadius = input.nearbyAnchorRadius.coerceIn(4, 64),
			animationModifiers = safeModifiers,
		)
	}

	/**
	 * Strength, frequency and phase are copied through without limits; only the name, enums,
	 * direction and percent window are normalized.
	 */
	private fun sanitizeModifier(input: AnimationModifier): AnimationModifier {
		val safeType = recover(ModifierType.MOVE) { input.type }
		val safeCurve = recover(CurveMode.LINEAR) { input.curveMode }
		val safeDirection = sanitizeDirectionForType(recover(DirectionMode.Y) { input.direction }, safeType)
		val safeName = recover(defaultModifierName(safeType)) { input.name }
		val sanitizedName = if (safeName.isNullOrBlank()) defaultModifierName(safeType) else safeName
		val (sanitizedStart, sanitizedEnd) = normalizePercentWindow(
			startPercent = input.startPercent.coerceIn(0, 100),
			endPercent = input.endPercent.coerceIn(0, 100),
		)
		return input.copy(
			name = sanitizedName,
			type = safeType,
			direction = safeDirection,
			startPercent = sanitizedStart,
			endPercent = sanitizedEnd,
			curveMode = safeCurve,
		)
	}

	/**
	 * Ensures end is always greater than start: 50/50 becomes 50/51, 70/30 becomes 70/71, and
	 * 100/100 becomes 99/100.
	 */
	private fun normalizePercentWindow(startPercent: Int, endPercent: Int): Pair<Int, Int> {
		if (endPercent > startPercent) {
			return startPercent to endPercent
		}

		return if (startPercent >= 100) {
			99 to 100
		} else {
			val fixedEnd = (startPercent + 1).coerceAtMost(100)
			startPercent to fixedEnd
		}
	}

	/**
	 * Maps each direction to one the type accepts, for example SHAKE with X becomes HORIZONTAL and
	 * ROTATE with VERTICAL becomes Y, while SCALE and BOB always use Y.
	 */
	private fun sanitizeDirectionForType(direction: DirectionMode, type: ModifierType): DirectionMode = when (type) {
		ModifierType.SHAKE -> when (direction) {
			DirectionMode.X, DirectionMode.Z -> DirectionMode.HORIZONTAL
			DirectionMode.Y -> DirectionMode.VERTICAL
			DirectionMode.HORIZONTAL, DirectionMode.VERTICAL -> direction
		}

		ModifierType.ROTATE, ModifierType.SPIN -> when (direction) {
			DirectionMode.X, DirectionMode.Y, DirectionMode.Z -> direction
			DirectionMode.HORIZONTAL -> DirectionMode.X
			DirectionMode.VERTICAL -> DirectionMode.Y
		}

		ModifierType.SCALE, ModifierType.BOB -> DirectionMode.Y

		ModifierType.MOVE -> when (direction) {
			DirectionMode.X, DirectionMode.Y, DirectionMode.Z -> direction
			DirectionMode.HORIZONTAL, DirectionMode.VERTICAL -> DirectionMode.Y
		}
	}

	private fun parseHexColor(input: String): Int {
		val clean = input.trim().removePrefix("#")
		return try {
			when (clean.length) {
				// Parsing through Long lets eight-digit values above Int's range, such as
				// "80ff0000", be cut down to the matching ARGB Int.
				6 -> (0xFF shl 24) or clean.toLong(16).toInt()
				8 -> clean.toLong(16).toInt()
				else -> 0xFFFCFCFC.toInt()
			}
		} catch (_: Throwable) {
			0xFFFCFCFC.toInt()
		}
	}

	/**
	 * The alpha byte is dropped and six lowercase digits are always written, so 0xFFC800FF gives
	 * "#c800ff".
	 */
	fun formatColorHex(argb: Int): String = String.format("#%06x", argb and 0x00FFFFFF)

	private fun normalizeScanIntervalMs(input: Int): Int {
		val clamped = input.coerceIn(5, 500)
		// Rounds the clamped value to the nearest multiple of 5: 52 gives 50, 53 gives 55, and 500
		// stays 500.
		return ((clamped + 2) / 5) * 5
	}

	/**
	 * Catches Throwable as well as null, so one bad field falls back to its default instead of
	 * aborting the whole sanitize.
	 */
	private inline fun <T> recover(fallback: T, getter: () -> T?): T = try {
		getter() ?: fallback
	} catch (_: Throwable) {
		fallback
	}

	/**
	 * Ordinals are written into share codes, so reordering or inserting constants changes what
	 * existing codes decode to; appending at the end leaves old codes intact.
	 */
	enum class ModifierType {
		MOVE,
		SHAKE,
		ROTATE,
		SCALE,
		BOB,
		SPIN,
	}

	/**
	 * Its ordinal is stored at index 3 of the general array and at index 9 of each modifier array.
	 */
	enum class CurveMode {
		LINEAR,
		EASE_IN,
		EASE_OUT,
		EASE_IN_OUT,
		LATE_DROP,
	}

	/**
	 * MOVE, ROTATE and SPIN use the axis values, while SHAKE uses HORIZONTAL and VERTICAL.
	 */
	enum class DirectionMode {
		X,
		Y,
		Z,
		HORIZONTAL,
		VERTICAL,
	}
}
