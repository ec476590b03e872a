// Stand-in for Minecraft's CollisionContext (Minecraft is served by no registry here).
package net.minecraft.world.phys.shapes;

/** Who a shape is asked for; the mod's shapes are the same for everyone. */
public interface CollisionContext {
}
