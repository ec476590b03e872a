/*
 * Builds and registers two blocks in the anchorfade namespace when the object is first loaded.
 * Each field calls register, which makes a block key, puts it on the properties, builds the block
 * through the factory and adds it to the block registry.
 */
package de.selvivia.anchorfade

import net.minecraft.core.Registry
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.core.registries.Registries
import net.minecraft.resources.Identifier
import net.minecraft.resources.ResourceKey
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour

object AnchorfadeBlocks {
	/**
	 * A destroy time of -1 makes it unbreakable; noCollision and noOcclusion let entities and
	 * light pass.
	 */
	val GHOST_ANCHOR_VISUAL: Block = register("ghost_anchor_visual", ::GhostAnchorVisualBlock, BlockBehaviour.Properties.of().noOcclusion().noCollision().noLootTable().strength(-1.0F, 3600000.0F))

	val GHOST_ANCHOR_OVERLAY: Block = register("ghost_anchor_overlay", ::GhostAnchorOverlayBlock, BlockBehaviour.Properties.of().noOcclusion().noCollision().noLootTable().strength(-1.0F, 3600000.0F))

	private fun register(path: String, factory: (BlockBehaviour.Properties) -> Block, settings: BlockBehaviour.Properties): Block {
		val id = Identifier.fromNamespaceAndPath("anchorfade", path)
		val key = ResourceKey.create(Registries.BLOCK, id)
		// setId runs before factory, so the block is built from properties that already hold its
		// key.
		return Registry.register(BuiltInRegistries.BLOCK, key, factory(settings.setId(key)))
	}

	// Calling this loads the object, which registers the blocks above.
	fun init() {}
}
