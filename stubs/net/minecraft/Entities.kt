// Stand-in for Minecraft 1.21.1's entities and players (intermediary names): only what the mod and the
// stand-in game call.
package net.minecraft

import java.util.UUID
import kotlin.math.floor
import net.minecraft.server.MinecraftServer

/** Entity: its id comes from a counter; it belongs to the world that spawned it. */
open class class_1297(
    internal var world: class_3218? = null,
    private val uuid: UUID = UUID.randomUUID(),
    private val height: Float = 1.8f
) {
    /** RemovalReason. */
    enum class class_5529 { field_26999 }

    private val id = ++lastId
    private var x = 0.0
    private var y = 0.0
    private var z = 0.0
    private var yaw = 0f
    private var pitch = 0f
    /** Yaw and pitch of the previous tick. */
    var field_5982 = 0f
    var field_6004 = 0f

    fun method_5628() = id
    fun method_5667() = uuid
    open fun method_5820() = "entity"
    fun method_23317() = x
    fun method_23318() = y
    fun method_23321() = z
    fun method_24515() = class_2338(method_31477(), method_31478(), method_31479())
    fun method_31477() = floor(x).toInt()
    fun method_31478() = floor(y).toInt()
    fun method_31479() = floor(z).toInt()
    fun method_36454() = yaw
    fun method_36455() = pitch
    fun method_36456(yaw: Float) { this.yaw = yaw }
    fun method_36457(pitch: Float) { this.pitch = pitch }
    fun method_17682() = height
    fun method_5751() = height * 0.9f

    fun method_5808(x: Double, y: Double, z: Double, yaw: Float, pitch: Float) {
        this.x = x; this.y = y; this.z = z
        this.yaw = yaw; this.pitch = pitch
        field_5982 = yaw; field_6004 = pitch
    }

    fun method_5650(reason: class_5529) {
        world?.remove(this)
    }

    private companion object { var lastId = 0 }
}

/** PlayerEntity: an action-bar line goes to the console. */
open class class_1657(uuid: UUID, private val name: String) : class_1297(null, uuid) {
    override fun method_5820() = name

    fun method_7353(text: class_2561, overlay: Boolean) {
        println((if (overlay) "[Action bar] " else "[Chat] ") + text.string.replace(Regex("§."), ""))
    }
}

/** ServerPlayerEntity. */
class class_3222(val field_13995: MinecraftServer, private val serverWorld: class_3218, uuid: UUID, name: String) :
    class_1657(uuid, name) {
    fun method_51469() = serverWorld
}

/** ClientPlayerEntity: the client's own player, apart from the server's. */
class class_746(uuid: UUID, name: String) : class_1657(uuid, name)

/** BlockPos. */
class class_2338(val x: Int, val y: Int, val z: Int)
