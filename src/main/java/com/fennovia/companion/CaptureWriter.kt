/*
 * Saves capture metadata and evolution events as pretty-printed JSON files under the run
 * directory's fennovia folder, one file per record, and logs each write; each writer creates its
 * folder first.
 */
package com.fennovia.companion

import com.google.gson.GsonBuilder
import java.io.File
import java.nio.file.Path

object CaptureWriter {
    private val gson = GsonBuilder().setPrettyPrinting().create()

    fun write(runDir: Path, captureId: String, metadata: CaptureMetadata) {
        val dir = runDir.resolve("fennovia/captures").toFile()
        dir.mkdirs()
        // A repeated captureId overwrites the earlier file.
        val file = File(dir, "$captureId.json")
        file.writeText(gson.toJson(metadata))
        FennoviaCompanion.logger.info("Fennovia: capture $captureId (${metadata.species}) save=${metadata.saveName}")
    }

    /**
     * Takes a File, not a Path like write(); both resolve under a fennovia folder in the run
     * directory.
     */
    fun writeEvolution(runDir: File, event: EvolutionEvent) {
        val dir = File(runDir, "fennovia/evolutions")
        dir.mkdirs()
        // Timestamp plus UUID keeps successive evolutions of one Pokémon in separate files unless
        // they share a millisecond.
        val filename = "${event.timestampMs}_${event.pokemonUuid}.json"
        File(dir, filename).writeText(gson.toJson(event))
        FennoviaCompanion.logger.info("Fennovia: evolution → ${event.newSpecies} (uuid=${event.pokemonUuid})")
    }
}
