// Stand-in for Minecraft's RenderTypes (Minecraft is served by no registry here).
package net.minecraft.client.renderer.rendertype;

public final class RenderTypes {
	private static final RenderType TRANSLUCENT_MOVING_BLOCK = new RenderType("translucent_moving_block");

	private RenderTypes() {
	}

	public static RenderType translucentMovingBlock() {
		return TRANSLUCENT_MOVING_BLOCK;
	}
}
