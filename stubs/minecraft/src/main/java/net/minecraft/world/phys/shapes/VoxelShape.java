// Stand-in for Minecraft's VoxelShape (Minecraft is served by no registry here).
package net.minecraft.world.phys.shapes;

/** The stand-in knows two shapes: none and the full block. */
public final class VoxelShape {
	private final boolean empty;

	VoxelShape(boolean empty) {
		this.empty = empty;
	}

	public boolean isEmpty() {
		return empty;
	}
}
