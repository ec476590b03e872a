// Stand-in for Fabric Loader's FabricLoader (Fabric Loader is served by no registry here).
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every fabric.mod.json on the class path is an installed mod; the game folder is the working
 * directory.
 */
public final class FabricLoader {
	private static FabricLoader instance;

	private final List<JsonObject> mods = new ArrayList<>();
	private final ClassLoader classLoader;

	private FabricLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
		try {
			for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized FabricLoader getInstance() {
		if (instance == null) {
			instance = new FabricLoader(Thread.currentThread().getContextClassLoader());
		}
		return instance;
	}

	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public boolean isModLoaded(String id) {
		return mods.stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
	}

	/** New instances of the classes that the mods name under this key, in class path order. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		for (JsonObject mod : mods) {
			JsonObject all = mod.getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) continue;
			for (JsonElement name : all.getAsJsonArray(key)) {
				try {
					Class<?> cls = Class.forName(name.getAsString(), true, classLoader);
					entrypoints.add(type.cast(cls.getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
				}
			}
		}
		return entrypoints;
	}
}
