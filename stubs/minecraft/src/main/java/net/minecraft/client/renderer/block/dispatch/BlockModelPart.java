// Stand-in for Minecraft's BlockModelPart (Minecraft is served by no registry here).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

/** A part of a block model: its quads by the face they sit on (none without a face). */
public record BlockModelPart(Map<Direction, List<BakedQuad>> faces) {
	public List<BakedQuad> getQuads(Direction direction) {
		return direction == null ? List.of() : faces.getOrDefault(direction, List.of());
	}
}
