/*
 * Subscribes to the evolution-complete event, so each register() call adds another subscriber.
 * Each completed evolution is written to disk under the game directory. Then, when a server is
 * available and some player's party holds that Pokémon, a notification payload is sent to that
 * player.
 */
package com.fennovia.companion

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader

object EvolutionListener {
    fun register() {
        CobblemonEvents.EVOLUTION_COMPLETE.subscribe(Priority.NORMAL) { evt ->
            val pokemon = evt.pokemon
            val evoData = EvolutionEvent(
                pokemonUuid = pokemon.uuid.toString(),
                newSpecies = pokemon.species.name,
                newForm = pokemon.form.formOnlyShowdownId(),
                timestampMs = System.currentTimeMillis()
            )
            // Writing comes before the server check, so the record is kept even when no
            // notification goes out.
            CaptureWriter.writeEvolution(FabricLoader.getInstance().gameDir.toFile(), evoData)

            // Notification overlay in-game
            val server = FennoviaCompanion.currentServer ?: return@subscribe
            // A party lookup that throws counts as no match; the first matching player receives
            // the notification.
            val player = server.method_3760().method_14571().firstOrNull { p ->
                try {
                    Cobblemon.storage.getParty(p).any { it?.uuid == pokemon.uuid }
                } catch (e: Exception) {
                    false
                }
            } ?: return@subscribe

            // InGameOverlay treats "evo_shiny" as shiny through its substring test.
            val captureType = if (pokemon.shiny) "evo_shiny" else "evo"
            ServerPlayNetworking.send(player, NotificationPacket.Payload(
                notifType   = "evolution",
                species     = pokemon.species.name.lowercase(),
                captureType = captureType,
                level       = pokemon.level,
            ))
        }
    }
}
