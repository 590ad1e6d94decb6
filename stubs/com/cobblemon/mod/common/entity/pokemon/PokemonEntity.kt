// Stand-in for Cobblemon's Pokémon entity: an entity named after the Pokémon it shows.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1297
import net.minecraft.class_2960
import net.minecraft.class_3218

class PokemonEntity(world: class_3218, val pokemon: Pokemon, type: class_2960) : class_1297(world, height = 1f) {
    var noAi = false

    override fun method_5820() = pokemon.species.name

    fun method_5977(noAi: Boolean) { this.noAi = noAi }
}
