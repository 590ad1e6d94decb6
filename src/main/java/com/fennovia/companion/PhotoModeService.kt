package com.fennovia.companion

import java.io.File
import kotlin.math.atan2
import kotlin.math.sqrt

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1297
import net.minecraft.class_310
import net.minecraft.class_318

/**
 * Gère la séquence photo côté client :
 *   1. Attend que l'entité Pokémon soit synchronisée (max 2 s / 40 ticks)
 *   2. Aligne la caméra sur le Pokémon et masque le HUD
 *   3. Attend 2 ticks de stabilisation
 *   4. Prend le screenshot
 *   5. Restaure la caméra et le HUD, puis notifie le serveur via PhotoDonePacket
 */
object PhotoModeService {

    /**
     * Only WAITING and CAMERA_SET do work on tick; IDLE means no photo sequence is running.
     */
    private enum class State { IDLE, WAITING, CAMERA_SET }
    private var state = State.IDLE

    private var ticks = 0
    /**
     * -1 marks "no sequence"; restore checks it so the server is notified at most once per start.
     */
    private var entityId = -1
    private var filename = ""
    private var savedPitch = 0f
    private var savedYaw   = 0f
    private var savedPrevPitch = 0f
    private var savedPrevYaw   = 0f

    /**
     * Calling start again overwrites the pending entity and filename, and the earlier sequence
     * never sends its done packet.
     */
    fun start(entityId: Int, screenshotFilename: String) {
        this.entityId = entityId
        this.filename = screenshotFilename
        this.ticks    = 0
        this.state    = State.WAITING
    }

    fun tick(client: class_310) {
        when (state) {
            State.WAITING    -> waitForEntity(client)
            State.CAMERA_SET -> waitAndShoot(client)
            State.IDLE       -> return
        }
    }

    // ── Étape 1 : attendre que l'entité soit dans le monde client ────────────

    private fun waitForEntity(client: class_310) {
        // Counts ticks spent waiting; at 20 ticks per second, 40 ticks gives the entity two
        // seconds to appear.
        ticks++
        val entity = client.field_1687?.method_8469(entityId)

        if (entity != null) {
            alignPlayerView(client, entity)
        } else if (ticks >= 40) {
            abort(client)   // timeout 2 s — entité jamais spawnée côté client
        }
    }

    // ── Étape 2 : aligner la caméra et le corps du joueur ────────────────────

    private fun alignPlayerView(client: class_310, entity: class_1297) {
        // Without a player there is no view to align, so the sequence ends and the server is still
        // notified.
        val player = client.field_1724 ?: run { abort(client); return }

        // Sauvegarde (corps + caméra ensemble)
        savedPitch     = player.method_36455()
        savedYaw       = player.method_36454()
        // Previous-tick angles are saved too, so restoring them avoids the view interpolating from
        // the forced angles.
        savedPrevPitch = player.field_6004
        savedPrevYaw   = player.field_5982

        // Vecteur entre les yeux et le centre du Pokémon
        val tx = entity.method_23317()
        // Aims at half the entity's height rather than its feet.
        val ty = entity.method_23318() + entity.method_17682() / 2.0   // centre du modèle
        val tz = entity.method_23321()

        val ex = player.method_23317()
        val ey = player.method_23318() + player.method_5751()
        val ez = player.method_23321()

        val dx = tx - ex
        val dy = ty - ey
        val dz = tz - ez
        // Horizontal distance, so the pitch depends only on height difference over ground
        // distance.
        val dh = sqrt(dx * dx + dz * dz)

        // Angles de vue (convention Minecraft)
        val pitch = (-atan2(dy, dh)).toDegrees().toFloat().coerceIn(-89f, 89f)
        // Yaw 0 looks toward +z; for example dx = -1, dz = 0 gives atan2(1, 0) = 90 degrees.
        val yaw   = atan2(-dx, dz).toDegrees().toFloat()

        // Applique sur le corps du joueur (une seule fois)
        player.method_36457(pitch)
        // Setting the previous pitch and yaw to the same values stops the frame from blending
        // between old and new angles.
        player.field_6004 = pitch
        player.method_36456(yaw)
        player.field_5982 = yaw

        // Masque le HUD pendant la photo
        client.field_1690.field_1842 = true

        // restore only puts the saved angles back in this state, because they are only saved here.
        state = State.CAMERA_SET
        ticks = 0
    }

    // ── Étape 3 : attendre la stabilisation (2 ticks) puis photographier ──────

    private fun waitAndShoot(client: class_310) {
        // The shot is taken on the second tick after alignment, giving rendering time to use the
        // new view.
        ticks++
        if (ticks >= 2) captureAndExit(client)
    }

    // ── Étape 4 : screenshot, puis restauration dans tous les cas ─────────────

    private fun captureAndExit(client: class_310) {
        try {
            val dir = resolveGameDir(client).also { it.mkdirs() }
            // Rejects names that resolve outside the screenshots folder, such as ones climbing up
            // with "..".
            if (!isInsideScreenshotDir(dir, filename)) {
                FennoviaCompanion.logger.warn("[Fennovia] Photo: invalid screenshot filename '$filename'")
                // Returning here still runs the finally block, so the camera and HUD come back and
                // the server is notified.
                return
            }
            class_318.method_22690(dir, filename, client.method_1522()) { msg ->
                FennoviaCompanion.logger.info("[Fennovia] Photo: ${msg.string}")
            }
        } catch (e: Exception) {
            FennoviaCompanion.logger.error("[Fennovia] Screenshot failed", e)
        } finally {
            // Runs on success, rejection or exception, so the player never stays with a hidden HUD
            // or forced view.
            restore(client)
        }
    }

// ── Restauration caméra + notification serveur ────────────────────────────

    private fun abort(client: class_310) {
        FennoviaCompanion.logger.warn("[Fennovia] Photo mode aborted (entity id=$entityId not found)")
        restore(client)
    }

    private fun restore(client: class_310) {
        // L'orientation n'est sauvegardée qu'une fois la caméra alignée
        if (state == State.CAMERA_SET) {
            client.field_1724?.let { player ->
                player.method_36457(savedPitch)
                player.field_6004 = savedPrevPitch
                player.method_36456(savedYaw)
                player.field_5982 = savedPrevYaw
            }
        }
        // Réaffiche le HUD
        client.field_1690.field_1842 = false
        // Skips the notice when no sequence is active, as after an earlier restore.
        if (entityId != -1) {
            ClientPlayNetworking.send(PhotoDonePacket.Payload(entityId))
        }
        entityId = -1
        state = State.IDLE
    }

    // ── Dossier de destination ────────────────────────────────────────────────

    private fun Double.toDegrees() = Math.toDegrees(this)

    /**
     * Canonical paths resolve ".." and links before comparing; the base itself is refused because
     * it is a folder, not a file.
     */
    private fun isInsideScreenshotDir(dir: File, name: String): Boolean {
        if (name.isEmpty()) return false
        val base = File(dir, "screenshots").canonicalFile
        val target = File(base, name).canonicalFile
        return target != base && target.toPath().startsWith(base.toPath())
    }

    private fun resolveGameDir(client: class_310): File {
        // A non-empty path in this file overrides the default fennovia folder; if it cannot be
        // created, the default is used.
        val configFile = File(client.field_1697, "fennovia/app_screenshots_path.txt")
        if (configFile.exists()) {
            val path = configFile.readText().trim()
            if (path.isNotEmpty()) {
                val dir = File(path)
                if (dir.exists() || dir.mkdirs()) return dir
            }
        }
        return File(client.field_1697, "fennovia").also { it.mkdirs() }
    }
}
