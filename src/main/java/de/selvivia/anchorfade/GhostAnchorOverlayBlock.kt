/*
 * Defines a block whose state holds a charge count from 1 to 4, starting at 1, with an empty shape
 * at every position.
 */
package de.selvivia.anchorfade

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape

class GhostAnchorOverlayBlock(settings: BlockBehaviour.Properties) : Block(settings) {

	companion object {
		private val CODEC: MapCodec<GhostAnchorOverlayBlock> =
			simpleCodec(::GhostAnchorOverlayBlock)

		/**
		 * setValue rejects values outside 1 to 4, so the block has exactly four states.
		 */
		val CHARGES: IntegerProperty = IntegerProperty.create("charges", 1, 4)
	}

	init {
		// The constructor runs createBlockStateDefinition first, so CHARGES already exists when it
		// is set here.
		registerDefaultState(stateDefinition.any().setValue(CHARGES, 1))
	}

	override fun codec(): MapCodec<out Block> = CODEC

	/**
	 * CHARGES must be added here, or the default state set in init has no such property.
	 */
	override fun createBlockStateDefinition(builder: StateDefinition.Builder<Block?, BlockState?>) {
		builder.add(CHARGES)
	}

	override fun getShape(
		state: BlockState,
		world: BlockGetter,
		pos: BlockPos,
		context: CollisionContext
	): VoxelShape {
		// Returned for every state, position and context, so charge count never changes the shape.
		return Shapes.empty()
	}
}
