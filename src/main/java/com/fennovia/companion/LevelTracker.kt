/*
 * Subscribes to Cobblemon level-up events and writes the Pokémon's new level and experience, plus
 * the experience bounds of that level taken from its species' experience group. Each level-up
 * replaces that Pokémon's file, so only the latest one remains. Any failure is logged, and the
 * subscriber carries on with the next event.
 */
package com.fennovia.companion

import com.cobblemon.mod.common.api.events.CobblemonEvents
import java.io.File
import net.fabricmc.loader.api.FabricLoader

/**
 * Observe les level-ups via event et écrit un fichier .json par Pokémon
 * dans <gameDir>/fennovia/level_updates/.
 */
object LevelTracker {

    fun register() {
        CobblemonEvents.LEVEL_UP_EVENT.subscribe { event ->
            try {
                val poke = event.pokemon
                val uuid = poke.uuid.toString()
                val level = event.newLevel
                val experience = poke.experience

                // ExperienceGroup.getExperience(level) → XP total plancher du niveau
                val expGroup = poke.species.experienceGroup
                // If the lookup throws, 0 is written as the bound rather than skipping the file.
                val expFloor = try { expGroup.getExperience(level) } catch (e: Exception) { 0 }
                // The ceiling is the threshold of the next level, capped at 100. At level 100 it
                // therefore equals the floor, e.g. floor and ceiling both getExperience(100).
                val expCeiling = try { expGroup.getExperience(minOf(level + 1, 100)) } catch (e: Exception) { 0 }

                val levDir = File(FabricLoader.getInstance().gameDir.toFile(), "fennovia/level_updates")
                levDir.mkdirs()
                // The JSON is built by hand from interpolated values, so field names must stay in
                // step with whatever reads these files.
                File(levDir, "$uuid.json").writeText(
                    """{"uuid":"$uuid","level":$level,"experience":$experience,"expFloor":$expFloor,"expCeiling":$expCeiling}"""
                )
                FennoviaCompanion.logger.info("[Fennovia] Level-up → ${uuid} Lv.${level} (${experience} XP)")
            } catch (e: Exception) {
                FennoviaCompanion.logger.error("[Fennovia] LevelTracker error", e)
            }
        }
    }
}
