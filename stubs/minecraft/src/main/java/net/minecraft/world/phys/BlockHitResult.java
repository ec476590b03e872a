// Stand-in for Minecraft's BlockHitResult (Minecraft is served by no registry here).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** The crosshair resting on a block. */
public final class BlockHitResult {
	private final BlockPos blockPos;

	public BlockHitResult(BlockPos blockPos) {
		this.blockPos = blockPos;
	}

	public BlockPos getBlockPos() {
		return blockPos;
	}
}
