// Stand-in for Minecraft's SubmitNodeCollector (Minecraft is served by no registry here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Collects what a frame submits. Each custom geometry is kept with its render type and a copy of
 * its pose, and its renderer runs into a recording consumer.
 */
public class SubmitNodeCollector {
	private final List<Submission> submissions = new ArrayList<>();

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		PoseStack.Pose pose = poseStack.last().copy();
		RecordingVertexConsumer geometry = new RecordingVertexConsumer();
		renderer.render(pose, geometry);
		submissions.add(new Submission(renderType, pose, geometry));
	}

	public List<Submission> getSubmissions() {
		return Collections.unmodifiableList(submissions);
	}

	public record Submission(RenderType renderType, PoseStack.Pose pose, RecordingVertexConsumer geometry) {
	}

	@FunctionalInterface
	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer consumer);
	}
}
