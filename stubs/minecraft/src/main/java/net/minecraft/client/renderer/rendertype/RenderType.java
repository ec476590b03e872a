// Stand-in for Minecraft's RenderType (Minecraft is served by no registry here).
package net.minecraft.client.renderer.rendertype;

/** How geometry is drawn; the stand-in only tells render types apart by name. */
public record RenderType(String name) {
}
