/*
 * onTick acts only when method_3780 is a multiple of 100 and the method_3760 player list is
 * non-empty, then passes that list's first entry to writeTeam. writeTeam turns each non-null party
 * slot into a Member, hashes the resulting list, and compares the hash with the one kept in
 * lastHashes under the player's method_5667 string, so an unchanged party never touches the disk.
 * The JSON is built from string templates rather than Gson and overwrites the file. An Exception
 * anywhere in writeTeam is logged instead of propagated.
 */
package com.fennovia.companion

import com.cobblemon.mod.common.Cobblemon
import java.io.File
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

/**
 * Tracks the first online player's Cobblemon party every 100 ticks (~5 seconds)
 * and writes it to fennovia/team.json when it changes.
 * Server-side.
 */
object TeamTracker {

    private val lastHashes = HashMap<String, Int>()

    fun onTick(server: MinecraftServer) {
        if (server.method_3780() % 100 != 0) return

        val players = server.method_3760().method_14571()
        if (players.isEmpty()) return

        writeTeam(players[0])
    }

    fun writeTeam(player: class_3222) {
        // As a data class, Member gets equals and hashCode over all eight fields, so the list hash
        // changes when any field or the member order changes.
        data class Member(
            val uuid: String,
            val species: String,
            val shiny: Boolean,
            val level: Int,
            val experience: Int,
            val expFloor: Int,
            val expCeiling: Int,
            val originalTrainer: String
        )

        try {
            val party = Cobblemon.storage.getParty(player)
            val name = player.method_5820()

            val team = party.mapNotNull { pokemon ->
                pokemon ?: return@mapNotNull null
                val expGroup = pokemon.species.experienceGroup
                // expFloor is the group's experience for the current level and expCeiling is the
                // value for the next level. At level 100 the cap makes both look up level 100, so
                // the two are equal. A failed lookup gives 0.
                val expFloor = try { expGroup.getExperience(pokemon.level) } catch (e: Exception) { 0 }
                val expCeiling = try { expGroup.getExperience(minOf(pokemon.level + 1, 100)) } catch (e: Exception) { 0 }
                Member(
                    uuid           = pokemon.uuid.toString(),
                    species        = pokemon.species.name,
                    shiny          = pokemon.shiny,
                    level          = pokemon.level,
                    experience     = pokemon.experience,
                    expFloor       = expFloor,
                    expCeiling     = expCeiling,
                    originalTrainer = pokemon.originalTrainerName ?: name
                )
            }

            // Skip writing when the party is unchanged since the last write
            val hash = team.hashCode()
            val key  = player.method_5667().toString()
            if (lastHashes[key] == hash) return
            lastHashes[key] = hash

            // Write JSON manually
            val json = buildString {
                append("""{"playerName":"$name","team":[""")
                // A comma goes before every member after the first; an empty party produces
                // "team":[].
                team.forEachIndexed { i, m ->
                    if (i > 0) append(",")
                    append("""{"uuid":"${m.uuid}","species":"${m.species}","shiny":${m.shiny},"level":${m.level},"experience":${m.experience},"expFloor":${m.expFloor},"expCeiling":${m.expCeiling},"originalTrainer":"${m.originalTrainer}"}""")
                }
                append("]}")
            }

            val file = File(FabricLoader.getInstance().gameDir.toFile(), "fennovia/team.json")
            // Creates the fennovia folder on first write; writeText then replaces the whole file.
            file.parentFile.mkdirs()
            file.writeText(json)

            FennoviaCompanion.logger.debug("[Fennovia] Team updated: ${team.joinToString { it.species }}")
        } catch (e: Exception) {
            FennoviaCompanion.logger.error("[Fennovia] TeamTracker error", e)
        }
    }
}
