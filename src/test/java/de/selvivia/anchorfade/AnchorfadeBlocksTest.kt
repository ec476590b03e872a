/*
 * Checks that both ghost blocks exist in the block registry with a charges property limited to 1
 * through 4, and that their shape is empty at a placed position. It uses typed block commands and
 * a direct shape query.
 */
package de.selvivia.anchorfade

import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.Identifier
import net.minecraft.world.phys.shapes.CollisionContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AnchorfadeBlocksTest {
	@Test
	fun `the main entrypoint registers both ghost blocks with charges 1 to 4 and an empty shape`() {
		StandInClient.reset()
		// Both block ids run the same four commands, and each assertion message carries the
		// printed line, so a failure shows which id and which command broke.
		for (path in listOf("ghost_anchor_visual", "ghost_anchor_overlay")) {
			val lines = StandInClient.run(
				"block 0 70 0 anchorfade:$path",
				"block 0 70 0 anchorfade:$path 4",
				"block 0 70 0 anchorfade:$path 0",
				"block 0 70 0 anchorfade:$path 5",
			)
			// Without a value the block is placed with charges=1. The values 0 and 5 fall outside
			// the range and come back as errors, not placements.
			assertEquals("block 0 70 0 = anchorfade:$path[charges=1]", lines[0])
			assertEquals("block 0 70 0 = anchorfade:$path[charges=4]", lines[1])
			assertTrue(lines[2].startsWith("error: Cannot set property charges to 0"), lines[2])
			assertTrue(lines[3].startsWith("error: Cannot set property charges to 5"), lines[3])

			val block = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("anchorfade", path))
			// The shape is asked for with an anonymous empty CollisionContext and the client's
			// current level.
			val shape = block.getShape(block.defaultBlockState(), Minecraft.getInstance().level, BlockPos(0, 70, 0), object : CollisionContext {})
			assertTrue(shape.isEmpty)
		}
	}
}
