// Stand-in for Minecraft's BlockStateModelSet (Minecraft is served by no registry here).
package net.minecraft.client.renderer.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds a state's model through assets/NAMESPACE/blockstates/PATH.json on the class path: the
 * first variant whose "property=value,..." key matches the state. No file or no variant gives a
 * model named "missing".
 */
public final class BlockStateModelSet {
	public BlockStateModel get(BlockState state) {
		Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		String file = "assets/" + id.namespace() + "/blockstates/" + id.path() + ".json";
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				JsonObject variants = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonObject("variants");
				for (Map.Entry<String, JsonElement> variant : variants.entrySet()) {
					if (matches(variant.getKey(), state)) {
						return new BlockStateModel(variant.getValue().getAsJsonObject().get("model").getAsString());
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new BlockStateModel("missing");
	}

	private static boolean matches(String key, BlockState state) {
		if (key.isEmpty()) return true;
		for (String condition : key.split(",")) {
			String[] nameAndValue = condition.split("=", 2);
			boolean found = state.getValues().entrySet().stream().anyMatch(entry ->
				entry.getKey().getName().equals(nameAndValue[0]) && String.valueOf(entry.getValue()).equals(nameAndValue[1]));
			if (!found) return false;
		}
		return true;
	}
}
