// Stand-in for Fabric API's LevelRenderEvents (Fabric API is served by no registry here).
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
	/** Fired by the client in each frame, before translucent terrain is drawn. */
	public static final Event<BeforeTranslucentTerrain> BEFORE_TRANSLUCENT_TERRAIN = new Event<>(listeners -> context -> {
		for (BeforeTranslucentTerrain listener : listeners) {
			listener.beforeTranslucentTerrain(context);
		}
	});

	private LevelRenderEvents() {
	}

	@FunctionalInterface
	public interface BeforeTranslucentTerrain {
		void beforeTranslucentTerrain(LevelRenderContext context);
	}
}
