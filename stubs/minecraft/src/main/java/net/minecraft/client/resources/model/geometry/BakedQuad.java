// Stand-in for Minecraft's BakedQuad (Minecraft is served by no registry here).
package net.minecraft.client.resources.model.geometry;

import java.util.List;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;

/** Four corners in block space facing one direction; model names the model it was baked from. */
public record BakedQuad(List<Vector3fc> corners, Direction direction, String model) {
}
