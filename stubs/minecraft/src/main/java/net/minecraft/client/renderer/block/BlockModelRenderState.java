// Stand-in for Minecraft's BlockModelRenderState (Minecraft is served by no registry here).
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.client.renderer.block.dispatch.BlockModelPart;
import org.joml.Matrix4f;

/** Holds the parts of one block model for drawing. */
public final class BlockModelRenderState {
	private final List<BlockModelPart> parts = new ArrayList<>();

	/** Starts a new model and returns the list its parts are collected into. */
	public List<BlockModelPart> setupModel(Matrix4f pose, boolean hasTranslucency) {
		parts.clear();
		return parts;
	}

	public Random scratchRandomSource(long seed) {
		return new Random(seed);
	}
}
