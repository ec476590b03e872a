// Stand-in for Minecraft's LevelRenderState (Minecraft is served by no registry here).
package net.minecraft.client.renderer.state;

public final class LevelRenderState {
	public final CameraRenderState cameraRenderState = new CameraRenderState();
}
