/*
 * Polls for a JSON file on every tenth client tick, consumes it, and pushes its contents to
 * InGameOverlay as a Notification. register must be called to hook the client tick. checkFile
 * reads the file, deletes it, and only then parses it, so each file is acted on at most once
 * whether or not it parses. Missing fields fall back to fixed defaults.
 */
package com.fennovia.companion

import com.google.gson.Gson
import java.io.File
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.loader.api.FabricLoader

/**
 * Watches for a test_notification.json trigger file and shows it as an overlay notification.
 * Client-side — runs in the game.
 */
object TestNotifWatcher {

    private val gson      = Gson()
    private val notifFile by lazy {
        File(FabricLoader.getInstance().gameDir.toFile(), "fennovia/test_notification.json")
    }

    private var tickCounter = 0
    private const val CHECK_INTERVAL = 10   // check every ~0.5 seconds

    fun register() {
        ClientTickEvents.END_CLIENT_TICK.register { _ ->
            if (++tickCounter < CHECK_INTERVAL) return@register
            tickCounter = 0
            checkFile()
        }
    }

    private fun checkFile() {
        if (!notifFile.exists()) return
        try {
            val json = notifFile.readText()
            notifFile.delete()   // delete immediately so it fires only once

            // Gson yields null for an empty file, which returns without showing anything.
            val data = gson.fromJson(json, TestNotifData::class.java) ?: return
            InGameOverlay.push(
                InGameOverlay.Notification(
                    notifType   = data.notifType ?: "capture",
                    species     = data.species    ?: "pikachu",
                    captureType = data.captureType ?: "wild",
                    level       = data.level       ?: 5
                )
            )
        } catch (e: Exception) {
            // Delete corrupt file regardless
            runCatching { notifFile.delete() }
        }
    }

    private data class TestNotifData(
        val notifType:   String?,
        val species:     String?,
        val captureType: String?,
        val level:       Int?
    )
}
