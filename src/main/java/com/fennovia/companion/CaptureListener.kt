/*
 * Subscribes to Cobblemon's capture event and, for each capture, builds a metadata record, hands
 * it to CaptureWriter under the game directory, and sends the player a notification packet. Unless
 * suppressed, it then spawns a Pokémon entity in front of the player and sends a photo packet that
 * carries the capture id, that entity's id and a screenshot filename. The ids of spawned entities
 * are kept in a shared map with the UUID of the player they belong to. recordCapture can also be
 * called directly with a capture type other than "wild".
 */
package com.fennovia.companion

import com.cobblemon.mod.common.CobblemonEntities
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_3218
import net.minecraft.class_3222
import java.util.UUID

object CaptureListener {

    /** Photo entities still staged, by entity id, each with the UUID of the player it was staged for. */
    val photoEntities = mutableMapOf<Int, UUID>()

    fun register() {
        // Captures reported by this event are always recorded as "wild"; any other capture type
        // comes only from direct calls to recordCapture.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL) { event ->
            recordCapture(event.pokemon, event.player, "wild")
        }
    }

    /**
     * Records metadata for a captured Pokémon and notifies the player.
     * Pass [sendPhoto] = false to skip spawning the photo entity and sending
     * the photo packet.
     */
    fun recordCapture(pokemon: Pokemon, player: class_3222, captureType: String, sendPhoto: Boolean = true) {
        // A fresh random id on each call, so every capture gets its own record, and the
        // notification, the metadata and the photo packet all refer to it.
        val captureId = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        val species = pokemon.species.name.lowercase()
        val saveName = player.field_13995.method_27728().method_150()
        val saveId = SaveIdManager.getOrCreate(player.field_13995)
        // Any character that is not a letter, digit, underscore or hyphen becomes an underscore,
        // so a world named "My World!" with a Pikachu at timestamp 123 gives
        // "My_World__pikachu_123.png".
        val safeWorld = saveName.replace(Regex("[^A-Za-z0-9_-]"), "_")
        val screenshotFilename = "${safeWorld}_${species}_${timestamp}.png"

        val metadata = buildMetadata(pokemon, player, captureId, captureType, saveId, saveName, timestamp, screenshotFilename)
        // The metadata is written before any packet is sent or any entity is spawned, so the
        // record exists even if spawning the photo entity later fails.
        CaptureWriter.write(FabricLoader.getInstance().gameDir, captureId, metadata)

        // The notification's type is the capture type, with "_shiny" appended for shiny Pokémon,
        // e.g. "wild_shiny".
        ServerPlayNetworking.send(
            player,
            NotificationPacket.Payload("capture", species, "${captureType}${if (pokemon.shiny) "_shiny" else ""}", pokemon.level)
        )

        // With sendPhoto false, only the metadata and the notification happen: no entity is
        // spawned and no entry is added to photoEntities.
        if (!sendPhoto) return
        val world = player.method_51469()
        // This is -1 when spawning failed; the photo packet is still sent with that value.
        val photoEntityId = spawnPhotoEntity(world, pokemon, player)
        ServerPlayNetworking.send(player, PhotoPacket.Payload(captureId, photoEntityId, screenshotFilename))
    }

    // Spawns an AI-less copy of the Pokémon 5 blocks in front of the player, facing them.
    private fun spawnPhotoEntity(world: class_3218, pokemon: Pokemon, player: class_3222): Int {
        return try {
            // Yaw gives a forward vector: at yaw 0 it is (0, 1), pointing toward +Z; at yaw 90 it
            // is (-1, 0), pointing toward -X.
            val yawRad = Math.toRadians(player.method_36454().toDouble())
            val forwardX = -Math.sin(yawRad)
            val forwardZ = Math.cos(yawRad)
            val spawnX = player.method_23317() + forwardX * 5.0
            val spawnZ = player.method_23321() + forwardZ * 5.0
            // Turning the yaw by 180 degrees makes the entity face back at the player, e.g. yaw 90
            // becomes 270 and yaw 270 becomes 90.
            val yaw = (player.method_36454() + 180.0f) % 360.0f

            val entity = PokemonEntity(world, pokemon.clone(), CobblemonEntities.POKEMON)
            entity.method_5977(true)
            entity.method_5808(spawnX, player.method_23318(), spawnZ, yaw, 0.0f)
            world.method_8649(entity)
            FennoviaCompanion.logger.info("[Fennovia] Photo entity spawned at (%.1f, %.1f, %.1f)".format(spawnX, player.method_23318(), spawnZ))
            // The map entry is added only after the entity has been added to the world; its entity
            // id is what this method returns.
            entity.method_5628().also { photoEntities[it] = player.method_5667() }
        } catch (e: Exception) {
            // Any exception during spawning is logged and turned into -1, and in that case no map
            // entry is made.
            FennoviaCompanion.logger.error("[Fennovia] Failed to spawn photo entity", e)
            -1
        }
    }

    private fun buildMetadata(
        pokemon: Pokemon,
        player: class_3222,
        captureId: String,
        captureType: String,
        saveId: String,
        saveName: String,
        timestamp: Long,
        screenshotFilename: String
    ): CaptureMetadata {
        val world = player.method_51469()
        // Falls back to "unknown" when the biome at the player's block position has no registry
        // key.
        val biome = world.method_23753(player.method_24515()).method_40230()
            .map { it.method_29177().toString() }
            .orElse("unknown")

        val ivs = pokemon.ivs
        val evs = pokemon.evs

        // The species and capturedSpecies fields get the same value here, and so do form and
        // capturedForm. originalTrainer falls back to the capturing player's name when none is
        // set, and any missing IV or EV is stored as 0.
        return CaptureMetadata(
            id = captureId,
            pokemonUuid = pokemon.uuid.toString(),
            saveId = saveId,
            saveName = saveName,
            captureType = captureType,
            timestampMs = timestamp,
            species = pokemon.species.name,
            form = pokemon.form.formOnlyShowdownId(),
            capturedSpecies = pokemon.species.name,
            capturedForm = pokemon.form.formOnlyShowdownId(),
            shiny = pokemon.shiny,
            level = pokemon.level,
            gender = pokemon.gender.name,
            nature = pokemon.nature.name.method_12832(),
            ability = pokemon.ability.name,
            ball = pokemon.caughtBall.name.method_12832(),
            originalTrainer = pokemon.originalTrainerName ?: player.method_5820(),
            currentTrainer = player.method_5820(),
            ivs = StatsData(
                hp = ivs[Stats.HP] ?: 0,
                attack = ivs[Stats.ATTACK] ?: 0,
                defence = ivs[Stats.DEFENCE] ?: 0,
                specialAttack = ivs[Stats.SPECIAL_ATTACK] ?: 0,
                specialDefence = ivs[Stats.SPECIAL_DEFENCE] ?: 0,
                speed = ivs[Stats.SPEED] ?: 0
            ),
            evs = StatsData(
                hp = evs[Stats.HP] ?: 0,
                attack = evs[Stats.ATTACK] ?: 0,
                defence = evs[Stats.DEFENCE] ?: 0,
                specialAttack = evs[Stats.SPECIAL_ATTACK] ?: 0,
                specialDefence = evs[Stats.SPECIAL_DEFENCE] ?: 0,
                speed = evs[Stats.SPEED] ?: 0
            ),
            moves = pokemon.moveSet.moves.map { it.name },
            biomeId = biome,
            dimension = world.method_27983().method_29177().toString(),
            x = player.method_31477(),
            y = player.method_31478(),
            z = player.method_31479(),
            screenshotFile = screenshotFilename
        )
    }
}
