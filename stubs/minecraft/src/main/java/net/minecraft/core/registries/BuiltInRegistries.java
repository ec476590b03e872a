// Stand-in for Minecraft's BuiltInRegistries (Minecraft is served by no registry here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
	public static final Registry<Block> BLOCK = new Registry<>();

	private BuiltInRegistries() {
	}
}
