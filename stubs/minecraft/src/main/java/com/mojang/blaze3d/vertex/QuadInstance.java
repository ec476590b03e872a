// Stand-in for Minecraft's QuadInstance (Minecraft is served by no registry here).
package com.mojang.blaze3d.vertex;

/** The colour, light and overlay that every vertex of a quad is drawn with. */
public final class QuadInstance {
	private int color = -1;
	private int lightCoords;
	private int overlayCoords;

	public void setColor(int argb) {
		color = argb;
	}

	public void setLightCoords(int lightCoords) {
		this.lightCoords = lightCoords;
	}

	public void setOverlayCoords(int overlayCoords) {
		this.overlayCoords = overlayCoords;
	}

	public int getColor() {
		return color;
	}

	public int getLightCoords() {
		return lightCoords;
	}

	public int getOverlayCoords() {
		return overlayCoords;
	}
}
