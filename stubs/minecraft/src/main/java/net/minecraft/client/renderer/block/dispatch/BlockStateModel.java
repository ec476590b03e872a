// Stand-in for Minecraft's BlockStateModel (Minecraft is served by no registry here).
package net.minecraft.client.renderer.block.dispatch;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * The model of a block state. The stand-in reads no model files: every model is a unit cube, one
 * quad a face, named after the model that the blockstate file gives.
 */
public final class BlockStateModel {
	private final BlockModelPart part;

	public BlockStateModel(String name) {
		Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
		for (Direction face : Direction.values()) {
			int[] step = {face.getStepX(), face.getStepY(), face.getStepZ()};
			int axis = step[0] != 0 ? 0 : step[1] != 0 ? 1 : 2;
			List<Vector3fc> corners = new ArrayList<>();
			for (int[] corner : new int[][] {{0, 0}, {0, 1}, {1, 1}, {1, 0}}) {
				float[] xyz = new float[3];
				xyz[axis] = step[axis] > 0 ? 1 : 0;
				xyz[(axis + 1) % 3] = corner[0];
				xyz[(axis + 2) % 3] = corner[1];
				corners.add(new Vector3f(xyz[0], xyz[1], xyz[2]));
			}
			faces.put(face, List.of(new BakedQuad(corners, face, name)));
		}
		part = new BlockModelPart(faces);
	}

	/** The stand-in's models carry no material flags. */
	public boolean hasMaterialFlag(int flag) {
		return false;
	}

	/** A cube has one part, whatever the random source picks. */
	public void collectParts(Random random, List<BlockModelPart> parts) {
		parts.add(part);
	}
}
