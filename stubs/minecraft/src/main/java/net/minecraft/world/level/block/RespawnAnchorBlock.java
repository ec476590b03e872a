// Stand-in for Minecraft's RespawnAnchorBlock (Minecraft is served by no registry here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** The game's respawn anchor block, charged 0..4. The stand-in world leaves its use to the player. */
public class RespawnAnchorBlock extends Block {
	public static final IntegerProperty CHARGE = IntegerProperty.create("charges", 0, 4);

	public RespawnAnchorBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(CHARGE);
	}
}
