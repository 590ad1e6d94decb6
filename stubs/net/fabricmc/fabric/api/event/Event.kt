// Stand-in for Fabric API's Event: the game calls its listeners in the order they were registered.
package net.fabricmc.fabric.api.event

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }
}
