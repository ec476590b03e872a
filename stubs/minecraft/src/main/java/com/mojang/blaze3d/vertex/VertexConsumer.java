// Stand-in for Minecraft's VertexConsumer (Minecraft is served by no registry here).
package com.mojang.blaze3d.vertex;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);

	VertexConsumer setColor(int argb);

	VertexConsumer setColor(int red, int green, int blue, int alpha);

	VertexConsumer setUv(float u, float v);

	/** Overlay coordinates. */
	VertexConsumer setUv1(int u, int v);

	/** Light coordinates. */
	VertexConsumer setUv2(int u, int v);

	VertexConsumer setNormal(float x, float y, float z);

	VertexConsumer setLineWidth(float width);

	/**
	 * Sends the quad's four corners, moved by the pose, through this consumer's own methods. The
	 * stand-in has no textures, so uv spans the unit square.
	 */
	default void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
		Direction face = quad.direction();
		Vector3f normal = pose.normal().transform(new Vector3f(face.getStepX(), face.getStepY(), face.getStepZ())).normalize();
		int overlay = instance.getOverlayCoords();
		int light = instance.getLightCoords();
		for (int i = 0; i < 4; i++) {
			Vector3f corner = pose.pose().transformPosition(new Vector3f(quad.corners().get(i)));
			addVertex(corner.x, corner.y, corner.z);
			setColor(instance.getColor());
			setUv(i >= 2 ? 1 : 0, i == 1 || i == 2 ? 1 : 0);
			setUv1(overlay & 0xFFFF, overlay >>> 16);
			setUv2(light & 0xFFFF, light >>> 16);
			setNormal(normal.x, normal.y, normal.z);
		}
	}
}
