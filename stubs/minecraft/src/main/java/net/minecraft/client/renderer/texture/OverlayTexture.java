// Stand-in for Minecraft's OverlayTexture (Minecraft is served by no registry here).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
	/** The stand-in has no overlay texture; its "no overlay" is the coordinate pair 0, 0. */
	public static final int NO_OVERLAY = 0;

	private OverlayTexture() {
	}
}
