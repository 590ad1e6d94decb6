// Stand-in for Cobblemon: each player's party, and the Pokémon entity type.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_2960
import net.minecraft.class_3222

object Cobblemon {
    val storage = PokemonStoreManager()
}

class PokemonStoreManager {
    private val parties = HashMap<UUID, MutableList<Pokemon>>()

    /** The player's party in slot order; the stand-in game keeps it to 6. */
    fun getParty(player: class_3222) = parties.getOrPut(player.method_5667()) { mutableListOf() }
}

object CobblemonEntities {
    val POKEMON = class_2960.method_60655("cobblemon", "pokemon")
}
