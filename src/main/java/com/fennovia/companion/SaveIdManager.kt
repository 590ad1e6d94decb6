/*
 * Gives each world save a lasting ID: the first call writes a random UUID to a text file in the
 * world's save folder, and later calls read it back.
 */
package com.fennovia.companion

import java.io.File
import java.util.UUID

import net.minecraft.class_5218
import net.minecraft.server.MinecraftServer

object SaveIdManager {

    fun getOrCreate(server: MinecraftServer): String {
        val saveDir = server.method_27050(class_5218.field_24188).toFile()
        val idFile = File(saveDir, "fennovia_save_id.txt")

        return if (idFile.exists()) {
            // Surrounding whitespace is trimmed; an empty file returns an empty ID.
            idFile.readText().trim()
        } else {
            val newId = UUID.randomUUID().toString()
            saveDir.mkdirs()
            idFile.writeText(newId)
            FennoviaCompanion.logger.info("Fennovia: nouvel ID de save créé → $newId (${server.method_27728().method_150()})")
            newId
        }
    }
}
