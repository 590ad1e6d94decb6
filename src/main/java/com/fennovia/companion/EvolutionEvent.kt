/*
 * Immutable record of one completed evolution, serialized by CaptureWriter.writeEvolution.
 */
package com.fennovia.companion

data class EvolutionEvent(
    val pokemonUuid: String,
    val newSpecies: String,
    val newForm: String,
    val timestampMs: Long
)
