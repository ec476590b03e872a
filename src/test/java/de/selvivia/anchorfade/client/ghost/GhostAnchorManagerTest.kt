/*
 * Places respawn anchors and uses block, look and use commands to check when a removed anchor
 * leaves a fading ghost in the drawn frame. A ghost is drawn only after its block is gone. The
 * cases cover a use, a look, the nearby scan alone, the dimension, reach and a use that removes
 * nothing in time.
 */
package de.selvivia.anchorfade.client.ghost

import de.selvivia.anchorfade.StandInClient
import de.selvivia.anchorfade.StandInClient.frame
import de.selvivia.anchorfade.StandInClient.run
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GhostAnchorManagerTest {
	@Test
	fun `a used charged anchor leaves a ghost that fades out after the block is gone`() {
		StandInClient.reset { fadeDurationMs = 1000 }
		run("block 0 64 3 respawn_anchor 2", "look 0 64 3", "use down", "tick")
		assertEquals(0, frame().size, "a primed ghost is not drawn while its anchor stands")

		run("block 0 64 3 air", "tick")
		// Two geometry lines, body and emissive pass, both use the model for two charges, with no
		// overlay line under the default settings.
		assertEquals(List(2) { "minecraft:block/respawn_anchor_2" }, frame().map { it.model })

		// 1100 ms passes the 1000 ms fade, so nothing is drawn.
		run("wait 1100", "tick")
		assertEquals(0, frame().size)
	}

	@Test
	fun `no ghost from an uncharged anchor, in the Nether or out of reach`() {
		// In the last setup the player stands at z -10, which is 13 blocks from the anchor at z 3.
		for (setup in listOf(arrayOf(), arrayOf("dimension the_nether"), arrayOf("player 0.5 64 -10"))) {
			// Only the first case uses zero charges. The others are fully charged, so the Nether
			// or the distance alone must prevent the ghost.
			val charges = if (setup.isEmpty()) 0 else 4
			StandInClient.reset { fadeDurationMs = 5000 }
			run(*setup)
			StandInClient.setOffAnchor(charges)
			assertEquals(0, frame().size, "${setup.toList()} with $charges charges")
		}
	}

	@Test
	fun `an anchor looked at and then gone without a use leaves a ghost`() {
		StandInClient.reset { fadeDurationMs = 5000 }
		run("block 0 64 3 respawn_anchor 3", "look 0 64 3", "tick", "block 0 64 3 air", "tick")
		assertEquals(List(2) { "minecraft:block/respawn_anchor_3" }, frame().map { it.model })
	}

	@Test
	fun `without a use or a fresh look a removed anchor scores below 100 and leaves no ghost`() {
		// Seen by the nearby scan only: near 25 + fresh 20 + charged 30.
		StandInClient.reset { fadeDurationMs = 5000 }
		// The anchor two blocks away is never looked at or used.
		run("block 2 64 0 respawn_anchor 4", "wait 60", "tick", "block 2 64 0 air", "tick")
		assertEquals(0, frame().size)

		// Looked at more than 650 ms before it is gone: the same 75.
		StandInClient.reset { fadeDurationMs = 5000 }
		run("block 0 64 3 respawn_anchor 4", "look 0 64 3", "tick", "look none", "wait 700", "tick", "block 0 64 3 air", "tick")
		assertEquals(0, frame().size)
	}

	@Test
	fun `a use that removes nothing within 2,5 s is dropped`() {
		StandInClient.reset { fadeDurationMs = 5000 }
		// 2600 ms passes the 2.5 s window for the use. The later look none and 1000 ms wait also
		// make the earlier look too old to count.
		run("block 0 64 3 respawn_anchor 2", "look 0 64 3", "use down", "tick", "wait 2600", "tick")
		run("look none", "wait 1000", "block 0 64 3 air", "tick")
		assertEquals(0, frame().size)
	}
}
