// Stand-in for Fabric Loader's ModInitializer (Fabric Loader is served by no registry here).
package net.fabricmc.api;

/** A "main" entrypoint: run once when the game starts. */
public interface ModInitializer {
	void onInitialize();
}
