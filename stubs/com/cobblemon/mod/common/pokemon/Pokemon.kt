// Stand-in for Cobblemon's Pokémon and the data it holds; experience grows as the level cubed.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import java.util.UUID
import net.minecraft.class_2960

data class Pokemon(
    var species: Species,
    var level: Int,
    val shiny: Boolean,
    val gender: Gender,
    val nature: Nature,
    val ability: Ability,
    val caughtBall: PokeBall,
    val originalTrainerName: String?,
    val ivs: MutableMap<Stats, Int>,
    val evs: MutableMap<Stats, Int>,
    val moveSet: MoveSet,
    var experience: Int = species.experienceGroup.getExperience(level),
    var form: FormData = FormData("normal"),
    val uuid: UUID = UUID.randomUUID()
) {
    fun clone() = copy(ivs = ivs.toMutableMap(), evs = evs.toMutableMap())
}

data class Species(val name: String) {
    /**
     * Every species shares one cubic experience curve here; in Cobblemon each species has its own
     * experience group.
     */
    val experienceGroup get() = ExperienceGroup
}

object ExperienceGroup {
    fun getExperience(level: Int) = level * level * level
}

class FormData(private val name: String) {
    fun formOnlyShowdownId() = name
}

enum class Gender { MALE, FEMALE, GENDERLESS }

class Nature(val name: class_2960)
class Ability(val name: String)
class PokeBall(val name: class_2960)
class Move(val name: String)
class MoveSet(val moves: List<Move>)
