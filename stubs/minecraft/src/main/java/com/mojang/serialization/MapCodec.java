// Plain stand-in for DataFixerUpper's MapCodec (DataFixerUpper is served by no registry here).
// Nothing in the mod or the stand-in client encodes or decodes with it, so it carries no logic.
package com.mojang.serialization;

public class MapCodec<A> {
}
