// Stand-in for Fabric API's FabricDataGenerator (Fabric API is served by no registry here).
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects the packs its entrypoint creates. The stand-in writes no files. */
public final class FabricDataGenerator {
	private final List<Pack> packs = new ArrayList<>();

	public Pack createPack() {
		Pack pack = new Pack();
		packs.add(pack);
		return pack;
	}

	public List<Pack> getPacks() {
		return Collections.unmodifiableList(packs);
	}

	public static final class Pack {
		/** The data providers of the pack; the mod adds none, so the stand-in offers no way to add one. */
		private final List<Object> providers = new ArrayList<>();

		public int getProviderCount() {
			return providers.size();
		}
	}
}
