// Stand-in for Minecraft's Minecraft client (Minecraft is served by no registry here): it holds
// the level, the player and the open screen, ticks, and draws a frame into a collector.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.phys.BlockHitResult;
import org.joml.Vector3d;

public final class Minecraft {
	public static final int SCREEN_WIDTH = 854;
	public static final int SCREEN_HEIGHT = 480;

	private static final Minecraft INSTANCE = new Minecraft();

	public ClientLevel level;
	public LocalPlayer player;
	/** The block under the crosshair, or null. */
	public BlockHitResult hitResult;
	public Screen screen;
	public final Options options = new Options();
	public final Font font = new Font();
	private final ModelManager modelManager = new ModelManager();

	private Minecraft() {
	}

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** The stand-in client has no pause menu. */
	public boolean isPaused() {
		return false;
	}

	public ModelManager getModelManager() {
		return modelManager;
	}

	/** Opens the screen (null closes it) and initialises it at the window's size. */
	public void setScreenAndShow(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, SCREEN_WIDTH, SCREEN_HEIGHT);
		}
	}

	public void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** Draws the level with the camera at the player, and returns what was submitted. */
	public SubmitNodeCollector renderFrame() {
		LevelRenderState state = new LevelRenderState();
		state.cameraRenderState.pos = new Vector3d(player.getX(), player.getY(), player.getZ());
		SubmitNodeCollector collector = new SubmitNodeCollector();
		LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.invoker()
			.beforeTranslucentTerrain(new LevelRenderContext(state, new PoseStack(), collector));
		return collector;
	}
}
