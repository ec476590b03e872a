// Stand-in for Fabric API's DataGeneratorEntrypoint (Fabric API is served by no registry here).
package net.fabricmc.fabric.api.datagen.v1;

/** A "fabric-datagen" entrypoint. */
public interface DataGeneratorEntrypoint {
	void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
