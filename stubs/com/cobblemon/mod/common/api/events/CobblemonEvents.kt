// Stand-in for Cobblemon's events: posting an event calls every subscriber.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_3222

class EventObservable<T> {
    private val handlers = mutableListOf<(T) -> Unit>()

    /**
     * This stub ignores priority and runs handlers in subscription order; Cobblemon orders them by
     * priority.
     */
    fun subscribe(priority: Priority = Priority.NORMAL, handler: (T) -> Unit) {
        handlers += handler
    }

    fun post(event: T) = handlers.forEach { it(event) }
}

class PokemonCapturedEvent(val pokemon: Pokemon, val player: class_3222)
class StarterChosenEvent(val pokemon: Pokemon, val player: class_3222)
class EvolutionCompleteEvent(val pokemon: Pokemon)
class LevelUpEvent(val pokemon: Pokemon, val newLevel: Int)

object CobblemonEvents {
    val POKEMON_CAPTURED = EventObservable<PokemonCapturedEvent>()
    val STARTER_CHOSEN = EventObservable<StarterChosenEvent>()
    val EVOLUTION_COMPLETE = EventObservable<EvolutionCompleteEvent>()
    val LEVEL_UP_EVENT = EventObservable<LevelUpEvent>()
}
