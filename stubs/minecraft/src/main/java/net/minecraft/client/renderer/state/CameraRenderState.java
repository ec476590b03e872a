// Stand-in for Minecraft's CameraRenderState (Minecraft is served by no registry here).
package net.minecraft.client.renderer.state;

import org.joml.Vector3d;

public final class CameraRenderState {
	/** The camera's position in the world. */
	public Vector3d pos = new Vector3d();
}
