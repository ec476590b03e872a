// Stand-in for Minecraft's Blocks (Minecraft is served by no registry here).
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The game's own blocks that the mod and the stand-in client use. */
public final class Blocks {
	public static final Block AIR = register("air", Block::new);
	public static final Block RESPAWN_ANCHOR = register("respawn_anchor", RespawnAnchorBlock::new);

	private Blocks() {
	}

	private static Block register(String path, Function<BlockBehaviour.Properties, Block> factory) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
		return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(BlockBehaviour.Properties.of().setId(key)));
	}
}
