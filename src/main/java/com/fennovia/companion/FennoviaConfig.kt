/*
 * Holds the in-game overlay toggle, stored as JSON in the loader's config directory. The file is
 * read once when the object first initialises and written again on every assignment.
 */
package com.fennovia.companion

import com.google.gson.Gson
import java.io.File
import net.fabricmc.loader.api.FabricLoader

object FennoviaConfig {

    private val configFile by lazy {
        File(FabricLoader.getInstance().configDir.toFile(), "fennovia.json")
    }
    private val gson = Gson()

    private data class Data(
        val inGameOverlay: Boolean = true
    )

    private var data = Data()

    init { load() }

    var inGameOverlay: Boolean
        get() = data.inGameOverlay
        set(value) { data = data.copy(inGameOverlay = value); save() }

    private fun load() {
        try {
            // A missing file keeps the defaults, and an unreadable, malformed or null parse also
            // falls back to Data().
            if (configFile.exists()) data = gson.fromJson(configFile.readText(), Data::class.java) ?: Data()
        } catch (_: Exception) { data = Data() }
    }

    private fun save() {
        // Write failures are ignored, so a toggle still applies in memory but may not survive a
        // restart.
        try {
            configFile.parentFile?.mkdirs()
            configFile.writeText(gson.toJson(data))
        } catch (_: Exception) {}
    }
}
