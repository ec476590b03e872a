// Stand-in for Fabric Loader's ClientModInitializer (Fabric Loader is served by no registry here).
package net.fabricmc.api;

/** A "client" entrypoint: run once after every "main" entrypoint. */
public interface ClientModInitializer {
	void onInitializeClient();
}
