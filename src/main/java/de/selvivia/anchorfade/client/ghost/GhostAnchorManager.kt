/*
 * Draws a fading, translucent copy of a respawn anchor at the spot where a charged anchor near the
 * player has just disappeared. tick and render both record which anchors are focused or nearby in
 * recentAnchors; a fresh use-key press on a charged anchor adds a PendingAnchor and primes a
 * hidden ghost. When the block later stops being an anchor, the ghost is activated by stamping its
 * createdAt with the current time. render then draws each active ghost relative to the camera in
 * up to three passes of a visual block model. All state is dropped when the feature is disabled,
 * the level or player is missing, or the level instance changes.
 */
package de.selvivia.anchorfade.client.ghost

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.QuadInstance
import de.selvivia.anchorfade.AnchorfadeBlocks
import de.selvivia.anchorfade.GhostAnchorOverlayBlock
import de.selvivia.anchorfade.GhostAnchorVisualBlock
import de.selvivia.anchorfade.client.config.AnchorfadeConfig
import java.awt.Color
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max
import kotlin.math.min
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.player.LocalPlayer
import net.minecraft.client.renderer.SubmitNodeCollector
import net.minecraft.client.renderer.block.BlockModelRenderState
import net.minecraft.client.renderer.block.BlockStateModelSet
import net.minecraft.client.renderer.block.dispatch.BlockStateModel
import net.minecraft.client.renderer.rendertype.RenderTypes
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.client.resources.model.geometry.BakedQuad
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.RespawnAnchorBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult
import org.joml.Matrix4f

object GhostAnchorManager {
    /**
     * Upper bound on the ghosts map; primeGhost evicts entries until the size is below this before
     * inserting.
     */
    private const val DEFAULT_MAX_GHOSTS = 32
    /**
     * How long a recentAnchors entry counts after it was last seen; tick prunes older entries and
     * detectRecentAnchorRemoval ignores them.
     */
    private const val DEFAULT_RECENT_ANCHOR_MEMORY_MS = 900L

    private const val DEBUG = false
    private var lastDebugAt = 0L

    /**
     * Prints only when DEBUG is set, and at most one message per 250 ms; messages arriving inside
     * that window are dropped, not queued.
     */
    private fun debug(message: String) {
        if (!DEBUG) return
        val now = System.currentTimeMillis()
        if (now - lastDebugAt < 250L) return
        lastDebugAt = now
        println("[Anchorfade] $message")
    }

    /**
     * The null entry asks each model part for its quads that have no cull face; the six directions
     * add the face-culled quads, so a ghost gets every quad of the model.
     */
    private val DIRECTIONS_WITH_NULL: Array<Direction?> = arrayOf(
        null,
        Direction.DOWN,
        Direction.UP,
        Direction.NORTH,
        Direction.SOUTH,
        Direction.WEST,
        Direction.EAST
    )

    /**
     * Each ghost is either primed (createdAt == Long.MAX_VALUE, not drawn) or active (createdAt
     * holds its start time in ms).
     */
    private val ghosts: ConcurrentHashMap<BlockPos, GhostAnchorInstance> = ConcurrentHashMap()
    /**
     * Uses of a charged anchor that are waiting for the block to disappear, keyed by immutable
     * position.
     */
    private val pendingAnchors: ConcurrentHashMap<BlockPos, PendingAnchor> = ConcurrentHashMap()
    /**
     * Last known charges, focus time, arming time and distance per anchor position, used to decide
     * whether a vanished anchor gets a ghost.
     */
    private val recentAnchors: ConcurrentHashMap<BlockPos, RecentAnchorState> = ConcurrentHashMap()
    /**
     * Use-key state from the previous tick, needed to tell a new press from a held key.
     */
    private var wasUsePressed: Boolean = false
    /**
     * Compared by reference so that a new ClientLevel instance, even for the same world, resets
     * all tracking.
     */
    private var lastWorldIdentity: Any? = null
    /**
     * Shared by tick and render, so the nearby scan runs at most once per interval across both
     * callers.
     */
    private var lastNearbyAnchorScanAt: Long = 0L

    fun tick(client: Minecraft) {
        if (!AnchorfadeConfig.state.enabled) {
            clearAll()
            return
        }

        val world: ClientLevel? = client.level
        val player: LocalPlayer? = client.player
        if (world == null || player == null) {
            clearAll()
            lastWorldIdentity = null
            return
        }

        val now = System.currentTimeMillis()

        // Positions from one level mean nothing in another, so everything is cleared on a level
        // switch before any detection runs.
        if (lastWorldIdentity !== world) {
            clearAll()
            lastWorldIdentity = world
        }

        rememberFocusedAnchor(client, player, world, now)
        // requireNewPress = true means a held use key arms an anchor only once per press.
        detectAnchorUse(client, player, world, now, requireNewPress = true)
        if (shouldRunNearbyAnchorScan(now)) {
            scanNearbyAnchors(player, world, now)
        }
        // Runs before the pending loop; it removes the pending entries of anchors it handles, so
        // the loop below only sees uses whose recent entry was stale or absent.
        detectRecentAnchorRemoval(world, now)

        // A use that is still unresolved after 2500 ms is dropped, and only a still-primed ghost
        // goes with it; if the block is gone, the ghost starts fading when the use had charges.
        pendingAnchors.entries.removeIf { (_, pending) ->
            val state = world.getBlockState(pending.pos)
            when {
                now - pending.startedAt > 2500L -> {
                    removeInactiveGhostAt(pending.pos)
                    true
                }

                state.block != Blocks.RESPAWN_ANCHOR -> {
                    if (pending.charges > 0) {
                        activateGhostAt(pending.pos, now)
                    } else {
                        removeGhostAt(pending.pos)
                    }
                    recentAnchors.remove(pending.pos)
                    true
                }

                else -> false
            }
        }

        // Forget anchors not seen for longer than the memory window; focus and scan refresh
        // lastSeenAt while an anchor stays.
        recentAnchors.entries.removeIf { (_, recent) ->
            now - recent.lastSeenAt > DEFAULT_RECENT_ANCHOR_MEMORY_MS
        }

        // Expiry is decided by GhostAnchorInstance.isExpired for the current time.
        ghosts.entries.removeIf { (_, ghost) ->
            ghost.isExpired(now)
        }
    }

    fun render(context: LevelRenderContext) {
        if (!AnchorfadeConfig.state.enabled) return

        val client = Minecraft.getInstance()
        val world = client.level ?: return
        val player = client.player ?: return
        val cameraPos = context.levelState().cameraRenderState.pos
        val matrices = context.poseStack()
        val submitNodeCollector = context.submitNodeCollector()
        val now = System.currentTimeMillis()

        // Detection is repeated per frame so a vanished anchor starts its ghost without waiting
        // for the next tick.
        rememberFocusedAnchor(client, player, world, now)
        if (shouldRunNearbyAnchorScan(now)) {
            scanNearbyAnchors(player, world, now)
        }

        // Activate the ghost right away when a pending anchor's block is already gone.
        for ((_, pending) in pendingAnchors) {
            val state = world.getBlockState(pending.pos)
            if (state.block != Blocks.RESPAWN_ANCHOR) {
                if (pending.charges > 0) {
                    activateGhostAt(pending.pos, now)
                } else {
                    removeGhostAt(pending.pos)
                }
                recentAnchors.remove(pending.pos)
            }
        }

        for ((_, ghost) in ghosts) {
            // Primed ghosts stay invisible until activation.
            if (ghost.createdAt == Long.MAX_VALUE) continue

            val alpha = ghost.alpha(now)
            if (alpha <= 0.0f) continue

            matrices.pushPose()
            // Camera-relative offset keeps the pose small and precise far from the origin.
            matrices.translate(
                (ghost.pos.x - cameraPos.x),
                (ghost.pos.y - cameraPos.y),
                (ghost.pos.z - cameraPos.z)
            )

            // Shrinks the cube by 0.2% around its centre: inset 0.001 plus size 0.998 places faces
            // at 0.001 and 0.999, so they don't coincide with neighbouring block faces.
            val antiZFightScale = 0.998f
            val antiZFightInset = (1.0f - antiZFightScale) * 0.5f
            matrices.translate(antiZFightInset, antiZFightInset, antiZFightInset)
            matrices.scale(antiZFightScale, antiZFightScale, antiZFightScale)

            // Applied after the inset, so the animation works in block-local coordinates around
            // the shrunken cube.
            GhostRenderAnimation.applyAll(
                matrices = matrices,
                progress = ghost.progress(now),
                modifiers = AnchorfadeConfig.state.animationModifiers
            )

            renderGhostAnchor(
                world = world,
                client = client,
                matrices = matrices,
                submitNodeCollector = submitNodeCollector,
                ghost = ghost,
                alpha = alpha,
                progress = ghost.progress(now)
            )

            matrices.popPose()
        }
    }

    private fun renderGhostAnchor(
        world: ClientLevel,
        client: Minecraft,
        matrices: PoseStack,
        submitNodeCollector: SubmitNodeCollector,
        ghost: GhostAnchorInstance,
        alpha: Float,
        progress: Float
    ) {
        // The visual block's CHARGES property only accepts 1 to 4, so a clamp here keeps setValue
        // valid even for an unclamped instance.
        val charges = ghost.charges.coerceIn(1, 4)
        val baseState = AnchorfadeBlocks.GHOST_ANCHOR_VISUAL.defaultBlockState()
            .setValue(GhostAnchorVisualBlock.CHARGES, charges)

        // Keep a fixed lit color so the ghost does not brighten with nearby block light.
        val lightCoords = 0x00F000F0

        val modelSet = client.modelManager.getBlockStateModelSet()

        // pass: translucent body (this is what makes it see-through).
        val bodyArgb = applyAlphaToArgb(0xFFFFFFFF.toInt(), alpha)
        renderBlockStateModel(
            world = world,
            state = baseState,
            modelSet = modelSet,
            matrices = matrices,
            submitNodeCollector = submitNodeCollector,
            pos = ghost.pos,
            argb = bodyArgb,
            lightCoords = lightCoords
        )

        // pass: fullbright emissive layer so the ghost stays readable in dark.
        val emissiveAlpha = computeEmissiveFactor(ghost, alpha, progress)
        if (emissiveAlpha > 0.0f) {
            val emissiveArgb = applyAlphaToArgb(0xFFFFFFFF.toInt(), emissiveAlpha)
            renderBlockStateModel(
                world = world,
                state = baseState,
                modelSet = modelSet,
                matrices = matrices,
                submitNodeCollector = submitNodeCollector,
                pos = ghost.pos,
                argb = emissiveArgb,
                lightCoords = lightCoords
            )
        }

        // pass: optional tinted overlay part (also translucent).
        if (ghost.overlayEnabled && ghost.overlayStrength > 0) {
            val overlayFactor = computeOverlayFactor(ghost, progress)
            if (overlayFactor > 0.0f) {
                val overlayState = AnchorfadeBlocks.GHOST_ANCHOR_OVERLAY.defaultBlockState()
                    .setValue(GhostAnchorOverlayBlock.CHARGES, charges)
                // Reads the clock again instead of using the frame time passed to render; the hue
                // cycle is based on ghost.createdAt.
                val tint = resolveOverlayColorArgb(ghost, System.currentTimeMillis())
                val overlayArgb = applyAlphaToArgb(tint, alpha * overlayFactor)
                renderBlockStateModel(
                    world = world,
                    state = overlayState,
                    modelSet = modelSet,
                    matrices = matrices,
                    submitNodeCollector = submitNodeCollector,
                    pos = ghost.pos,
                    argb = overlayArgb,
                    lightCoords = lightCoords
                )
            }
        }
    }

    /**
     * Collects the model's quads for one block state and submits them as deferred custom geometry,
     * sharing one colour, light and overlay setting for every quad; nothing is submitted when the
     * model has no quads.
     */
    private fun renderBlockStateModel(
        world: ClientLevel,
        state: BlockState,
        modelSet: BlockStateModelSet,
        matrices: PoseStack,
        submitNodeCollector: SubmitNodeCollector,
        pos: BlockPos,
        argb: Int,
        lightCoords: Int
    ) {
        val model = modelSet.get(state)
        val quads = collectQuads(model, state, pos)
        if (quads.isEmpty()) return

        // The lambda runs later, when the collector emits geometry, and captures the quad list and
        // colour built here.
        submitNodeCollector.submitCustomGeometry(
            matrices,
            RenderTypes.translucentMovingBlock()
        ) { pose, consumer ->
            val instance = QuadInstance().apply {
                setColor(argb)
                setLightCoords(lightCoords)
                setOverlayCoords(OverlayTexture.NO_OVERLAY)
            }
            for (quad in quads) {
                consumer.putBakedQuad(pose, quad, instance)
            }
        }

        debug(
            "renderBlockStateModel: state=${state.block} pos=$pos quads=${quads.size} argb=${argb.toUInt().toString(16)} light=$lightCoords"
        )
    }

    /**
     * Seeding the random source from state.getSeed(pos) makes the model's random choices repeat
     * for the same position, so the ghost picks the same variant every frame.
     */
    private fun collectQuads(model: BlockStateModel, state: BlockState, pos: BlockPos): List<BakedQuad> {
        val renderState = BlockModelRenderState()
        val parts = renderState.setupModel(Matrix4f(), model.hasMaterialFlag(1))
        model.collectParts(renderState.scratchRandomSource(state.getSeed(pos)), parts)
        val quads = ArrayList<BakedQuad>()
        for (part in parts) {
            for (direction in DIRECTIONS_WITH_NULL) {
                quads += part.getQuads(direction)
            }
        }
        return quads
    }

    /**
     * Rotates the overlay hue over time while keeping its alpha. Speed 5 gives 1 cycle per second;
     * 1.5 s after activation the offset is 0.5, so hue 0.2 becomes 0.7. Speed 0 returns the
     * configured colour unchanged.
     */
    private fun resolveOverlayColorArgb(ghost: GhostAnchorInstance, now: Long): Int {
        val speed = ghost.overlayRainbowSpeed.coerceIn(0, 10)
        if (speed <= 0) return ghost.overlayColorArgb

        // Preserve the user-chosen alpha, but cycle the hue.
        val a = (ghost.overlayColorArgb ushr 24) and 0xFF
        val r = (ghost.overlayColorArgb ushr 16) and 0xFF
        val g = (ghost.overlayColorArgb ushr 8) and 0xFF
        val b = (ghost.overlayColorArgb) and 0xFF

        val hsv = FloatArray(3)
        Color.RGBtoHSB(r, g, b, hsv)

        val cyclesPerSecond = speed / 5.0f
        val baseSeconds = (now - ghost.createdAt).coerceAtLeast(0L) / 1000.0f
        val hueOffset = (baseSeconds * cyclesPerSecond) % 1.0f
        hsv[0] = (hsv[0] + hueOffset) % 1.0f

        val rgb = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2])
        val nr = (rgb ushr 16) and 0xFF
        val ng = (rgb ushr 8) and 0xFF
        val nb = (rgb) and 0xFF
        return (a shl 24) or (nr shl 16) or (ng shl 8) or nb
    }

    /**
     * Without colour transition the factor is just strength/100. With it, the factor ramps up over
     * the first window of the fade: strength 80 and window 50% give 0.4 at progress 0.25 and 0.8
     * from progress 0.5 on.
     */
    private fun computeOverlayFactor(ghost: GhostAnchorInstance, progress: Float): Float {
        val strength = (ghost.overlayStrength.coerceIn(0, 100)) / 100f
        if (!ghost.colorTransitionEnabled) return strength

        val window = (ghost.colorTransitionWindowPercent.coerceIn(1, 100)) / 100f
        val p = (progress / window).coerceIn(0f, 1f)
        return (strength * p).coerceIn(0f, 1f)
    }

    /**
     * The configured interval is clamped to 5 to 500 ms; the timestamp is only updated when the
     * scan is allowed to run.
     */
    private fun shouldRunNearbyAnchorScan(now: Long): Boolean {
        val intervalMs = AnchorfadeConfig.state.nearbyAnchorCheckIntervalMs.coerceIn(5, 500)
        if (now - lastNearbyAnchorScanAt < intervalMs) return false

        lastNearbyAnchorScanAt = now
        return true
    }

    /**
     * Example: 2 charges, alpha 0.8, progress 0.5 give 0.8 × 0.5 × 0.825 = 0.33, then × 0.45 =
     * about 0.15.
     */
    private fun computeEmissiveFactor(ghost: GhostAnchorInstance, alpha: Float, progress: Float): Float {
        val charges = ghost.charges.coerceIn(1, 4)
        val chargesFactor0to1 = charges / 4f
        // Keep emissive roughly preserved while the ghost fades out.
        val fadePreserve = (1f - progress * 0.35f).coerceIn(0f, 1f)
        val raw = alpha * chargesFactor0to1 * fadePreserve
        return (raw * 0.45f).coerceIn(0f, 1f)
    }

    /**
     * Any failure reading the property yields 0, which every caller treats as an uncharged anchor.
     */
    private fun extractCharges(state: BlockState): Int {
        return try {
            state.getValue(RespawnAnchorBlock.CHARGE)
        } catch (e: Throwable) {
            0
        }
    }

    /**
     * Scales the existing alpha rather than replacing it, with alpha01 clamped to 0 to 1 first;
     * 255 at 0.5 truncates to 127, and the RGB bytes pass through unchanged.
     */
    private fun applyAlphaToArgb(argb: Int, alpha01: Float): Int {
        val a = (argb ushr 24) and 0xFF
        val r = (argb ushr 16) and 0xFF
        val g = (argb ushr 8) and 0xFF
        val b = (argb) and 0xFF
        val newA = (a * min(1.0f, max(0.0f, alpha01))).toInt().coerceIn(0, 255)
        return (newA shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * A charged anchor the player just used; the charges are already known to be above 0 when it
     * is created.
     */
    private data class PendingAnchor(
        val pos: BlockPos,
        val startedAt: Long,
        val charges: Int
    )

    /**
     * armedAt is set only by a detected use; lastFocusedAt 0 means never under the crosshair, and
     * the Double.MAX_VALUE default distance never earns the distance bonus.
     */
    private data class RecentAnchorState(
        val pos: BlockPos,
        val lastSeenAt: Long,
        val charges: Int,
        val armedAt: Long? = null,
        val lastFocusedAt: Long = 0L,
        val distanceSq: Double = Double.MAX_VALUE
    )

    /**
     * Resetting the scan timestamp lets the next tick or frame scan immediately.
     */
    private fun clearAll() {
        ghosts.clear()
        pendingAnchors.clear()
        recentAnchors.clear()
        wasUsePressed = false
        lastNearbyAnchorScanAt = 0L
    }

    /**
     * Records the anchor under the crosshair within 6 blocks (36 squared) of its centre, keeping
     * any earlier armedAt; it does nothing in the Nether.
     */
    private fun rememberFocusedAnchor(client: Minecraft, player: LocalPlayer, world: Level, now: Long) {
        if (world.dimension() == Level.NETHER) return

        val hit = client.hitResult
        if (hit !is BlockHitResult) return

        val pos = hit.blockPos
        val state = world.getBlockState(pos)
        if (state.block != Blocks.RESPAWN_ANCHOR) return

        val centerX = pos.x + 0.5
        val centerY = pos.y + 0.5
        val centerZ = pos.z + 0.5
        val maxInteractDistSq = 36.0
        val distSq = player.distanceToSqr(centerX, centerY, centerZ)
        if (distSq > maxInteractDistSq) return

        val charges = extractCharges(state).coerceIn(0, 4)
        // Stored as an immutable position so the map key stays stable.
        val key = pos.immutable()
        val existing = recentAnchors[key]

        recentAnchors[key] = RecentAnchorState(
            pos = key,
            lastSeenAt = now,
            charges = charges,
            armedAt = existing?.armedAt,
            lastFocusedAt = now,
            distanceSq = distSq
        )
    }

    /**
     * Turns a use-key press on a charged anchor within 6 blocks into a PendingAnchor, an armed
     * recent entry and a primed ghost.
     */
    private fun detectAnchorUse(
        client: Minecraft,
        player: LocalPlayer,
        world: Level,
        now: Long,
        requireNewPress: Boolean
    ) {
        // While paused or spectating, the key state is still tracked so a press held through the
        // pause is not taken as a new one afterwards.
        if (client.isPaused || player.isSpectator) {
            if (requireNewPress) {
                wasUsePressed = client.options.keyUse.isDown
            }
            return
        }

        val usePressed = client.options.keyUse.isDown
        val justPressed = usePressed && !wasUsePressed
        if (requireNewPress) {
            wasUsePressed = usePressed
        }
        if (!usePressed) return

        if (requireNewPress && !justPressed) return

        if (world.dimension() == Level.NETHER) return

        val hit = client.hitResult
        if (hit !is BlockHitResult) return

        val pos = hit.blockPos
        val key = pos.immutable()
        val state = world.getBlockState(pos)
        // If the block is already gone, the last remembered charges stand in; with no memory of
        // the position there is nothing to arm.
        val charges = if (state.block == Blocks.RESPAWN_ANCHOR) {
            extractCharges(state).coerceIn(0, 4)
        } else {
            recentAnchors[key]?.charges ?: return
        }

        val centerX = pos.x + 0.5
        val centerY = pos.y + 0.5
        val centerZ = pos.z + 0.5
        val maxInteractDistSq = 36.0
        if (player.distanceToSqr(centerX, centerY, centerZ) > maxInteractDistSq) return
        if (charges <= 0) return

        debug("detectAnchorUse: pos=$pos charges=$charges requireNewPress=$requireNewPress justPressed=$justPressed")

        val existingPending = pendingAnchors[key]
        // Only when edge detection is off: repeated calls within 250 ms of an existing use keep
        // the original start time.
        if (!requireNewPress && existingPending != null && now - existingPending.startedAt <= 250L) {
            return
        }

        pendingAnchors[key] = PendingAnchor(
            pos = key,
            startedAt = now,
            charges = charges
        )

        val existingRecent = recentAnchors[key]
        // armedAt = now gives the anchor the +100 arming bonus in activationScore for the next
        // second.
        recentAnchors[key] = RecentAnchorState(
            pos = key,
            lastSeenAt = now,
            charges = charges,
            armedAt = now,
            lastFocusedAt = existingRecent?.lastFocusedAt ?: now,
            distanceSq = existingRecent?.distanceSq ?: player.distanceToSqr(centerX, centerY, centerZ)
        )

        primeGhost(key, charges)

        debug("primeGhost from use: pos=$key ghosts=${ghosts.size} pending=${pendingAnchors.size} recent=${recentAnchors.size}")
    }

    /**
     * Checks every block in a sphere around the player's block, skipping cube corners before any
     * lookup; radius 16 visits 33³ = 35,937 positions. Only charged anchors are recorded, with
     * distance measured from block corner to block corner.
     */
    private fun scanNearbyAnchors(player: LocalPlayer, world: Level, now: Long) {
        val radius = AnchorfadeConfig.state.nearbyAnchorRadius.coerceIn(4, 64)
        val center = player.blockPosition()
        val cx = center.x
        val cy = center.y
        val cz = center.z

        val radiusSq = radius * radius
        for (x in (cx - radius)..(cx + radius)) {
            val dx = x - cx
            for (y in (cy - radius)..(cy + radius)) {
                val dy = y - cy
                for (z in (cz - radius)..(cz + radius)) {
                    val dz = z - cz
                    if (dx * dx + dy * dy + dz * dz > radiusSq) continue

                    val pos = BlockPos(x, y, z)
                    val state = world.getBlockState(pos)
                    if (state.block != Blocks.RESPAWN_ANCHOR) continue

                    val charges = extractCharges(state).coerceIn(0, 4)
                    if (charges <= 0) continue

                    val distSq = dx * dx + dy * dy + dz * dz
                    val existing = recentAnchors[pos]
                    recentAnchors[pos] = RecentAnchorState(
                        pos = pos,
                        lastSeenAt = now,
                        charges = charges,
                        armedAt = existing?.armedAt,
                        lastFocusedAt = existing?.lastFocusedAt ?: 0L,
                        distanceSq = distSq.toDouble()
                    )
                }
            }
        }
    }

    /**
     * Iterating the ConcurrentHashMap while removing from it is allowed; its iterator is weakly
     * consistent.
     */
    private fun detectRecentAnchorRemoval(world: Level, now: Long) {
        for (recent in recentAnchors.values) {
            // Entries past the memory window no longer count as evidence and wait for pruning in
            // tick.
            if (now - recent.lastSeenAt > DEFAULT_RECENT_ANCHOR_MEMORY_MS) continue

            val currentState = world.getBlockState(recent.pos)
            if (currentState.block == Blocks.RESPAWN_ANCHOR) continue

            debug("anchor removed: pos=${recent.pos} charges=${recent.charges} pending=${pendingAnchors[recent.pos] != null} armedAt=${recent.armedAt} age=${now - recent.lastSeenAt}")

            val pending = pendingAnchors[recent.pos]
            val score = activationScore(recent, pending, now)

            debug("removal decision: pos=${recent.pos} charges=${recent.charges} pending=${pending != null} armedAt=${recent.armedAt} lastFocusedAt=${recent.lastFocusedAt} age=${now - recent.lastSeenAt} score=$score")

            // Besides a pending use or arming, 100 is reached only with focus: focused within 650
            // ms (45) + within 6 blocks (25) + charged (30) = 100.
            if (score >= 100) {
                val ghost = ghosts[recent.pos]
                // Prime and activate in one step when no ghost exists; an already fading ghost
                // keeps its start time.
                if (ghost == null) {
                    // Fallback: if priming missed this explosion window, create a ghost now so we don't
                    // silently skip animation trigger.
                    primeGhost(recent.pos, recent.charges)
                    activateGhostAt(recent.pos, now)
                    debug("activate ghost from removal: pos=${recent.pos} ghosts=${ghosts.size}")
                } else if (ghost.createdAt == Long.MAX_VALUE) {
                    activateGhostAt(recent.pos, now)
                    debug("activate ghost from removal: pos=${recent.pos} ghosts=${ghosts.size}")
                }
            } else {
                // Below the threshold the anchor is treated as removed for some other reason and
                // any primed ghost is discarded.
                removeGhostAt(recent.pos)
            }

            // Both entries are dropped so each removal is decided only once.
            recentAnchors.remove(recent.pos)
            pendingAnchors.remove(recent.pos)
        }
    }

    /**
     * Sums evidence that the player caused this anchor to vanish; an uncharged anchor always
     * scores 0.
     */
    private fun activationScore(recent: RecentAnchorState, pending: PendingAnchor?, now: Long): Int {
        val charges = recent.charges
        if (charges <= 0) return 0

        var score = 0

        // Strongest signal: a recent use of this anchor is still pending.
        if (pending != null && now - pending.startedAt <= 1500L) score += 100

        // A recent arming use counts just as strongly.
        if (recent.armedAt != null && now - recent.armedAt <= 1000L) score += 100

        // The anchor was recently under the crosshair.
        val focusAge = now - recent.lastFocusedAt
        if (focusAge <= 650L) score += 45

        val distSq = recent.distanceSq
        if (distSq <= 36.0) score += 25

        val age = now - recent.lastSeenAt
        if (age <= 350L) score += 20

        // Charged anchors always get a small bonus.
        if (charges > 0) score += 30

        return score
    }

    /**
     * Drops the ghost and its tracking wherever a block other than air or an anchor now fills the
     * position; keys are collected into a list first, so the map is not changed while its keys are
     * filtered.
     */
    private fun removeGhostsBlockedByOtherBlocks(world: Level) {
        val blockedGhosts = ghosts.keys.filter { ghostPos ->
            shouldRemoveGhostBecausePositionIsBlocked(world, ghostPos)
        }

        for (ghostPos in blockedGhosts) {
            removeGhostAt(ghostPos)
            pendingAnchors.remove(ghostPos)
            recentAnchors.remove(ghostPos)
        }
    }

    /**
     * Air and a respawn anchor leave the ghost in place; any other block counts as blocking.
     */
    private fun shouldRemoveGhostBecausePositionIsBlocked(world: Level, pos: BlockPos): Boolean {
        val state = world.getBlockState(pos)

        if (state.isAir) return false
        if (state.block == Blocks.RESPAWN_ANCHOR) return false

        return true
    }

    /**
     * Creates a hidden ghost carrying the current config, or refreshes a still-hidden one; an
     * active ghost is never touched.
     */
    private fun primeGhost(pos: BlockPos, charges: Int) {
        if (charges <= 0) return
        val cfg = AnchorfadeConfig.state

        // Keep the map small.
        while (ghosts.size >= DEFAULT_MAX_GHOSTS) {
            val firstKey = ghosts.keys.firstOrNull() ?: break
            ghosts.remove(firstKey)
        }

        // Avoid replacing an already active ghost.
        val existing = ghosts[pos]
        if (existing != null) {
            // Only the look settings and charges are refreshed; fadeDurationMs and createdAt stay
            // as primed.
            if (existing.createdAt == Long.MAX_VALUE) {
                ghosts[pos] = existing.copy(
                    endOpacityPercent = cfg.endOpacityPercent.coerceIn(0, 100),
                    overlayEnabled = cfg.overlayEnabled,
                    overlayColorArgb = cfg.overlayColorArgb,
                    overlayRainbowSpeed = cfg.overlayRainbowSpeed.coerceIn(0, 10),
                    overlayStrength = cfg.overlayStrength.coerceIn(0, 100),
                    colorTransitionEnabled = cfg.colorTransitionEnabled,
                    colorTransitionWindowPercent = cfg.colorTransitionWindowPercent.coerceIn(1, 100),
                    curveMode = cfg.curveMode,
                    charges = charges.coerceIn(1, 4)
                )
            }
            return
        }

        // Long.MAX_VALUE marks the ghost as primed; fade duration is at least 50 ms.
        ghosts[pos] = GhostAnchorInstance(
            pos = pos,
            createdAt = Long.MAX_VALUE,
            fadeDurationMs = cfg.fadeDurationMs.coerceAtLeast(50),
            endOpacityPercent = cfg.endOpacityPercent.coerceIn(0, 100),
            overlayEnabled = cfg.overlayEnabled,
            overlayColorArgb = cfg.overlayColorArgb,
            overlayRainbowSpeed = cfg.overlayRainbowSpeed.coerceIn(0, 10),
            overlayStrength = cfg.overlayStrength.coerceIn(0, 100),
            colorTransitionEnabled = cfg.colorTransitionEnabled,
            colorTransitionWindowPercent = cfg.colorTransitionWindowPercent.coerceIn(1, 100),
            curveMode = cfg.curveMode,
            charges = charges.coerceIn(1, 4)
        )
    }

    /**
     * Starts the fade by setting createdAt to now; a missing ghost or one that is already active
     * is left as it is.
     */
    private fun activateGhostAt(pos: BlockPos, now: Long) {
        val old = ghosts[pos] ?: run {
            debug("activateGhostAt failed: no ghost at $pos")
            return
        }
        if (old.createdAt != Long.MAX_VALUE) {
            debug("activateGhostAt skipped: already active at $pos")
            return
        }
        ghosts[pos] = old.copy(createdAt = now)
        debug("activateGhostAt success: pos=$pos ghosts=${ghosts.size}")
    }

    /**
     * Used for timed-out uses: a ghost that already started fading is kept.
     */
    private fun removeInactiveGhostAt(pos: BlockPos) {
        val ghost = ghosts[pos] ?: return
        if (ghost.createdAt == Long.MAX_VALUE) {
            ghosts.remove(pos)
        }
    }

    private fun removeGhostAt(pos: BlockPos) {
        ghosts.remove(pos)
    }
}
