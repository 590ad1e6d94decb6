// Stand-in for Fabric API's payload registry and server networking: a payload is encoded with the codec
// registered for its direction and decoded on the other side for its receiver. With no client for the
// player (a dedicated server), what the server sends is encoded and dropped.
package net.fabricmc.fabric.api.networking.v1

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_2540
import net.minecraft.class_310
import net.minecraft.class_3222
import net.minecraft.class_8710
import net.minecraft.class_9139

/** One direction's payload types, and the receivers on the side that the payloads go to. */
class PayloadTypeRegistry<C> private constructor(private val direction: String) {
    private val codecs = HashMap<class_8710.class_9154<*>, class_9139<class_2540, *>>()
    private val receivers = HashMap<class_8710.class_9154<*>, (class_8710, C) -> Unit>()

    fun <T : class_8710> register(id: class_8710.class_9154<T>, codec: class_9139<class_2540, T>) {
        require(codecs.putIfAbsent(id, codec) == null) { "Payload type ${id.id} is already registered ($direction)" }
    }

    private fun requireRegistered(id: class_8710.class_9154<*>) =
        require(id in codecs) { "Payload type ${id.id} is not registered ($direction)" }

    @Suppress("UNCHECKED_CAST")
    internal fun <T : class_8710> receiver(id: class_8710.class_9154<T>, handler: (T, C) -> Unit): Boolean {
        requireRegistered(id)
        return receivers.putIfAbsent(id, handler as (class_8710, C) -> Unit) == null
    }

    @Suppress("UNCHECKED_CAST")
    internal fun encode(payload: class_8710): ByteArray {
        requireRegistered(payload.method_56479())
        val buf = class_2540()
        (codecs.getValue(payload.method_56479()) as class_9139<class_2540, class_8710>).encode(buf, payload)
        return buf.toByteArray()
    }

    internal fun deliver(id: class_8710.class_9154<*>, bytes: ByteArray, context: C) {
        receivers[id]?.invoke(codecs.getValue(id).decode(class_2540(bytes)) as class_8710, context)
    }

    companion object {
        private val serverToClient = PayloadTypeRegistry<ClientPlayNetworking.Context>("server to client")
        private val clientToServer = PayloadTypeRegistry<ServerPlayNetworking.Context>("client to server")

        fun playS2C() = serverToClient
        fun playC2S() = clientToServer
    }
}

object ServerPlayNetworking {
    class Context(private val player: class_3222) {
        fun player() = player
    }

    fun <T : class_8710> registerGlobalReceiver(id: class_8710.class_9154<T>, handler: (T, Context) -> Unit) =
        PayloadTypeRegistry.playC2S().receiver(id, handler)

    fun send(player: class_3222, payload: class_8710) {
        val bytes = PayloadTypeRegistry.playS2C().encode(payload)
        val client = class_310.instance
        // Drops and prints the payload when the player is not the client's own; Fabric would send
        // it over the connection.
        if (client?.field_1724?.method_5667() != player.method_5667()) {
            println("[Server] ${payload.method_56479().id} (${bytes.size} bytes) to ${player.method_5820()}: no client, dropped")
            return
        }
        PayloadTypeRegistry.playS2C().deliver(payload.method_56479(), bytes, ClientPlayNetworking.Context(client))
    }
}
