package de.selvivia.anchorfade.client

import de.selvivia.anchorfade.client.compat.AnchorfadeConfigScreenFactory
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import de.selvivia.anchorfade.client.ghost.GhostAnchorManager
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents

/**
 * Client entry point for Anchorfade.
 *
 * The client initializer is responsible for three tasks:
 * <ul>
 *     <li>load the config state</li>
 *     <li>register client tick handling used to keep ghosts in sync</li>
 *     <li>register world rendering used to draw the ghosts</li>
 * </ul>
 */
class AnchorfadeClient : ClientModInitializer {
    override fun onInitializeClient() {
        // The config is loaded before the tick and render handlers are registered, so the first
        // tick and frame already use the stored settings.
        AnchorfadeConfig.load()

        // Runs once per client tick to update ghost state.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            GhostAnchorManager.tick(client)
        }

        // Draws the ghosts right before translucent terrain is rendered.
        LevelRenderEvents.BEFORE_TRANSLUCENT_TERRAIN.register { context ->
            GhostAnchorManager.render(context)
        }

        AnchorfadeConfigScreenFactory.init()
    }
}
