// Plain stand-in for Minecraft's Font (Minecraft is served by no registry here): the stand-in
// client measures and draws no glyphs.
package net.minecraft.client.gui;

public final class Font {
}
