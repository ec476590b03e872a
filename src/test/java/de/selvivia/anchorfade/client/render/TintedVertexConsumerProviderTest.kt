/*
 * Checks that TintedVertexConsumerProvider hands out a consumer that multiplies each vertex colour
 * by a fixed ARGB tint and passes everything else through. It compares the result against an
 * untinted recording of the same quad.
 */
package de.selvivia.anchorfade.client.render

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.QuadInstance
import com.mojang.blaze3d.vertex.RecordingVertexConsumer
import net.minecraft.client.renderer.rendertype.RenderTypes
import net.minecraft.client.resources.model.geometry.BakedQuad
import net.minecraft.core.Direction
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TintedVertexConsumerProviderTest {
	/**
	 * Lists every vertex attribute except colour, for comparison with the untinted recording.
	 */
	private fun RecordingVertexConsumer.Vertex.withoutColor() =
		listOf(x, y, z, u, v, overlay, light, normalX, normalY, normalZ)

	@Test
	fun `colours come out multiplied by the tint and the rest passes unchanged`() {
		val tinted = RecordingVertexConsumer()
		val plain = RecordingVertexConsumer()
		// The wrapped function returns the same recording consumer for any render type, with tint
		// 0x80FF8000.
		val consumer = TintedVertexConsumerProvider({ tinted }, 0x80FF8000.toInt()).getBuffer(RenderTypes.translucentMovingBlock())
		val quad = BakedQuad(listOf(Vector3f(0f, 1f, 0f), Vector3f(0f, 1f, 1f), Vector3f(1f, 1f, 1f), Vector3f(1f, 1f, 0f)), Direction.UP, "quad")
		val instance = QuadInstance().apply {
			setColor(0xFF4080C0.toInt())
			setLightCoords(0x00F000F0)
			setOverlayCoords(0x000A0003)
		}
		val pose = PoseStack().apply { translate(1f, 2f, 3f) }.last()

		consumer.putBakedQuad(pose, quad, instance)
		plain.putBakedQuad(pose, quad, instance)
		consumer.addVertex(5f, 6f, 7f).setColor(200, 100, 50, 255)

		// Each channel is multiplied and divided by 255. The quad colour 0xFF4080C0 gives A 0x80,
		// R 0x40, G 128*128/255 ≈ 0x40 and B 0. The direct vertex 200, 100, 50, 255 gives
		// 0x80C83200.
		assertEquals(List(4) { 0x80404000.toInt() } + 0x80C83200.toInt(), tinted.vertices().map { it.color })
		// The positions, UVs, overlay, light and normals of the four quad vertices match the plain
		// recording.
		assertEquals(plain.vertices().map { it.withoutColor() }, tinted.vertices().take(4).map { it.withoutColor() })
		assertEquals(listOf(5f, 6f, 7f), tinted.vertices().last().let { listOf(it.x, it.y, it.z) })
	}
}
