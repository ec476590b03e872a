// Part of the stand-in client, with no counterpart in Minecraft: a VertexConsumer that keeps
// every vertex sent to it, so that a frame can be printed instead of drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.resources.model.geometry.BakedQuad;

public final class RecordingVertexConsumer implements VertexConsumer {
	private final List<Vertex> vertices = new ArrayList<>();
	private final List<String> quadModels = new ArrayList<>();

	public List<Vertex> vertices() {
		return Collections.unmodifiableList(vertices);
	}

	/** The model of each quad put through putBakedQuad, in order. */
	public List<String> quadModels() {
		return Collections.unmodifiableList(quadModels);
	}

	@Override
	public void putBakedQuad(PoseStack.Pose pose, BakedQuad quad, QuadInstance instance) {
		quadModels.add(quad.model());
		VertexConsumer.super.putBakedQuad(pose, quad, instance);
	}

	private Vertex last() {
		return vertices.get(vertices.size() - 1);
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		Vertex vertex = new Vertex();
		vertex.x = x;
		vertex.y = y;
		vertex.z = z;
		vertices.add(vertex);
		return this;
	}

	@Override
	public VertexConsumer setColor(int argb) {
		last().color = argb;
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		return setColor((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		last().u = u;
		last().v = v;
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		last().overlay = v << 16 | u & 0xFFFF;
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		last().light = v << 16 | u & 0xFFFF;
		return this;
	}

	@Override
	public VertexConsumer setNormal(float x, float y, float z) {
		last().normalX = x;
		last().normalY = y;
		last().normalZ = z;
		return this;
	}

	/** Lines are not drawn by the stand-in. */
	@Override
	public VertexConsumer setLineWidth(float width) {
		return this;
	}

	/** One vertex; overlay and light are packed as v << 16 | u. */
	public static final class Vertex {
		public float x;
		public float y;
		public float z;
		public int color;
		public float u;
		public float v;
		public int overlay;
		public int light;
		public float normalX;
		public float normalY;
		public float normalZ;
	}
}
