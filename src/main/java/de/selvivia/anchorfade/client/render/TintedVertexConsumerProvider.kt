/*
 * Wraps a render buffer source so that each buffer it hands out scales vertex colors channel by
 * channel by one fixed ARGB tint. getBuffer asks the delegate for the layer's buffer and wraps it
 * in a new consumer for each call. Both color overloads go through the shared multiplyArgb helper
 * before writing to the underlying consumer. The tint is set at construction, and the wrappers
 * hold no mutable state.
 */
package de.selvivia.anchorfade.client.render

import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.rendertype.RenderType

/**
 * A [MultiBufferSource] that multiplies all emitted colors with a base tint color.
 */
class TintedVertexConsumerProvider(
    private val delegate: MultiBufferSource,
    private val colorArgb: Int,
) : MultiBufferSource {

    override fun getBuffer(layer: RenderType): VertexConsumer {
        // Only setColor calls are tinted. Other vertex data is forwarded unchanged, and every call
        // returns this wrapper, so chained calls stay tinted.
        return TintedVertexConsumer(delegate.getBuffer(layer), colorArgb)
    }

    private class TintedVertexConsumer(
        private val delegate: VertexConsumer,
        private val tintArgb: Int
    ) : VertexConsumer {

        override fun setColor(argb: Int): VertexConsumer {
            return apply { delegate.setColor(multiplyArgb(argb, tintArgb)) }
        }

        override fun setColor(
            red: Int,
            green: Int,
            blue: Int,
            alpha: Int
        ): VertexConsumer {
            // Each channel is masked to 0..255 and packed into one ARGB word, so both overloads
            // share the same multiply.
            val applied = multiplyArgb(
                (alpha and 0xFF shl 24) or
                        (red and 0xFF shl 16) or
                        (green and 0xFF shl 8) or
                        (blue and 0xFF),
                tintArgb
            )

            // The product is unpacked again so the delegate receives the four-int overload, as the
            // caller used.
            val a = applied ushr 24 and 0xFF
            val r = applied ushr 16 and 0xFF
            val g = applied ushr 8 and 0xFF
            val b = applied and 0xFF

            return apply { delegate.setColor(r, g, b, a) }
        }

        override fun addVertex(x: Float, y: Float, z: Float): VertexConsumer =
            apply { delegate.addVertex(x, y, z) }

        override fun setUv(u: Float, v: Float): VertexConsumer =
            apply { delegate.setUv(u, v) }

        override fun setUv1(u: Int, v: Int): VertexConsumer =
            apply { delegate.setUv1(u, v) }

        override fun setUv2(u: Int, v: Int): VertexConsumer =
            apply { delegate.setUv2(u, v) }

        override fun setNormal(x: Float, y: Float, z: Float): VertexConsumer =
            apply { delegate.setNormal(x, y, z) }

        override fun setLineWidth(width: Float): VertexConsumer =
            apply { delegate.setLineWidth(width) }

        companion object {
            /**
             * Each channel becomes base*tint/255, rounded down by integer division. For example,
             * base red 200 with tint red 128 gives 25600/255 = 100. A tint channel of 255 keeps
             * the base value and 0 clears it. Alpha is scaled too, so a tint alpha below 255
             * lowers opacity.
             */
            private fun multiplyArgb(base: Int, tint: Int): Int {
                val ba = base ushr 24 and 0xFF
                val br = base ushr 16 and 0xFF
                val bg = base ushr 8 and 0xFF
                val bb = base and 0xFF

                val ta = tint ushr 24 and 0xFF
                val tr = tint ushr 16 and 0xFF
                val tg = tint ushr 8 and 0xFF
                val tb = tint and 0xFF

                val outA = (ba * ta) / 255
                val outR = (br * tr) / 255
                val outG = (bg * tg) / 255
                val outB = (bb * tb) / 255

                // The largest product, 255*255/255 = 255, still fits in eight bits, so no channel
                // spills into its neighbor when packed.
                return (outA shl 24) or (outR shl 16) or (outG shl 8) or outB
            }
        }
    }
}
