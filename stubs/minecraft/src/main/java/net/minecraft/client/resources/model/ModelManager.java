// Stand-in for Minecraft's ModelManager (Minecraft is served by no registry here).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;

public final class ModelManager {
	private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet();

	public BlockStateModelSet getBlockStateModelSet() {
		return blockStateModelSet;
	}
}
