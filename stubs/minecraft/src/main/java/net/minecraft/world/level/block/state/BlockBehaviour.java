// Stand-in for Minecraft's BlockBehaviour (Minecraft is served by no registry here).
package net.minecraft.world.level.block.state;

import java.util.Objects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
	protected BlockBehaviour(Properties properties) {
		Objects.requireNonNull(properties.id, "Block id not set");
	}

	/**
	 * The stand-in world has no collision, light, loot or mining, so only the id is kept; the
	 * other settings just chain.
	 */
	public static class Properties {
		private ResourceKey<Block> id;

		public static Properties of() {
			return new Properties();
		}

		public Properties setId(ResourceKey<Block> id) {
			this.id = id;
			return this;
		}

		public Properties noOcclusion() {
			return this;
		}

		public Properties noCollision() {
			return this;
		}

		public Properties noLootTable() {
			return this;
		}

		public Properties strength(float destroyTime, float explosionResistance) {
			return this;
		}
	}
}
