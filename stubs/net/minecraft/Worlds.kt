// Stand-in for Minecraft 1.21.1's worlds, identifiers and save paths (intermediary names): only what the
// mod and the stand-in game call. One dimension, one biome.
package net.minecraft

import java.util.Optional

/** Identifier. */
data class class_2960(private val namespace: String, private val path: String) {
    fun method_12832() = path
    override fun toString() = "$namespace:$path"

    companion object {
        fun method_60655(namespace: String, path: String) = class_2960(namespace, path)
    }
}

/** RegistryKey. */
class class_5321(private val value: class_2960) {
    fun method_29177() = value
}

/** RegistryEntry. */
class class_6880(private val key: class_5321) {
    fun method_40230(): Optional<class_5321> = Optional.of(key)
}

/** WorldSavePath. */
enum class class_5218 { field_24188 }

/** ServerWorld: holds, finds and removes its entities by id. */
class class_3218 {
    internal val entities = LinkedHashMap<Int, class_1297>()

    fun method_8469(id: Int): class_1297? = entities[id]

    fun method_8649(entity: class_1297): Boolean {
        entity.world = this
        entities[entity.method_5628()] = entity
        return true
    }

    internal fun remove(entity: class_1297) {
        entities.remove(entity.method_5628())
        entity.world = null
    }

    /**
     * Always plains whatever the position, unlike Minecraft, which gives the biome at that block.
     */
    fun method_23753(pos: class_2338) = class_6880(class_5321(class_2960.method_60655("minecraft", "plains")))
    fun method_27983() = class_5321(class_2960.method_60655("minecraft", "overworld"))
}

/** ClientWorld: in one process it sees the server world's entities. */
class class_638(private val serverWorld: class_3218) {
    fun method_8469(id: Int) = serverWorld.method_8469(id)
}
