/*
 * Holds everything recorded about one capture as a plain data class, so two records with equal
 * fields compare equal and copies can change single fields.
 */
package com.fennovia.companion

/**
 * Species and form are kept twice so that a later evolution or form change stays separate from
 * what was caught; ivs and evs share the StatsData type.
 */
data class CaptureMetadata(

    val id:               String,
    val pokemonUuid:      String,

    val saveId:           String,
    val saveName:         String,

    val captureType:      String,
    val timestampMs:      Long,

    // Species
    val species:          String,   // Current species
    val form:             String,   // Current form key
    val capturedSpecies:  String,   // Species at capture
    val capturedForm:     String,   // Form at capture

    val shiny:            Boolean,
    val level:            Int,
    val gender:           String,
    val nature:           String,
    val ability:          String,
    val ball:             String,

    val originalTrainer:  String,
    val currentTrainer:   String,

    val ivs:              StatsData,
    val evs:              StatsData,
    val moves:            List<String>,

    val biomeId:          String,
    val dimension:        String,
    val x:                Int,
    val y:                Int,
    val z:                Int,

    val screenshotFile:   String
)
