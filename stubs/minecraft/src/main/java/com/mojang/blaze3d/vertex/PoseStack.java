// Stand-in for Minecraft's PoseStack (Minecraft is served by no registry here), on JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void pushPose() {
		poses.addLast(last().copy());
	}

	public void popPose() {
		poses.removeLast();
	}

	public Pose last() {
		return poses.getLast();
	}

	public void translate(double x, double y, double z) {
		translate((float) x, (float) y, (float) z);
	}

	public void translate(float x, float y, float z) {
		last().pose().translate(x, y, z);
	}

	/** Normals follow rotations only: the stand-in shades nothing by them. */
	public void scale(float x, float y, float z) {
		last().pose().scale(x, y, z);
	}

	public void mulPose(Quaternionfc rotation) {
		last().pose().rotate(rotation);
		last().normal().rotate(rotation);
	}

	/** The position matrix and the normal matrix of one level of the stack. */
	public record Pose(Matrix4f pose, Matrix3f normal) {
		public Pose copy() {
			return new Pose(new Matrix4f(pose), new Matrix3f(normal));
		}
	}
}
