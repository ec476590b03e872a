// Stand-in for Minecraft's Options (Minecraft is served by no registry here).
package net.minecraft.client;

public final class Options {
	public final KeyMapping keyUse = new KeyMapping();
}
