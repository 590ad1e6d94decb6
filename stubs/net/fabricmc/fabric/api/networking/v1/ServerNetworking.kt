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

class PayloadTypeRegistry private constructor(private val direction: String) {
    private val codecs = HashMap<class_8710.class_9154<*>, class_9139<class_2540, *>>()

    fun <T : class_8710> register(id: class_8710.class_9154<T>, codec: class_9139<class_2540, T>) {
        require(codecs.putIfAbsent(id, codec) == null) { "Payload type ${id.id} is already registered ($direction)" }
    }

    internal fun requireRegistered(id: class_8710.class_9154<*>) =
        require(id in codecs) { "Payload type ${id.id} is not registered ($direction)" }

    @Suppress("UNCHECKED_CAST")
    internal fun encode(payload: class_8710): ByteArray {
        requireRegistered(payload.method_56479())
        val buf = class_2540()
        (codecs.getValue(payload.method_56479()) as class_9139<class_2540, class_8710>).encode(buf, payload)
        return buf.toByteArray()
    }

    internal fun decode(id: class_8710.class_9154<*>, bytes: ByteArray): class_8710 =
        codecs.getValue(id).decode(class_2540(bytes)) as class_8710

    companion object {
        private val serverToClient = PayloadTypeRegistry("server to client")
        private val clientToServer = PayloadTypeRegistry("client to server")

        fun playS2C() = serverToClient
        fun playC2S() = clientToServer
    }
}

object ServerPlayNetworking {
    class Context(private val player: class_3222) {
        fun player() = player
    }

    private val receivers = HashMap<class_8710.class_9154<*>, (class_8710, Context) -> Unit>()

    @Suppress("UNCHECKED_CAST")
    fun <T : class_8710> registerGlobalReceiver(id: class_8710.class_9154<T>, handler: (T, Context) -> Unit): Boolean {
        PayloadTypeRegistry.playC2S().requireRegistered(id)
        return receivers.putIfAbsent(id, handler as (class_8710, Context) -> Unit) == null
    }

    fun send(player: class_3222, payload: class_8710) {
        val bytes = PayloadTypeRegistry.playS2C().encode(payload)
        val client = class_310.instance
        if (client?.field_1724?.method_5667() != player.method_5667()) {
            println("[Server] ${payload.method_56479().id} (${bytes.size} bytes) to ${player.method_5820()}: no client, dropped")
            return
        }
        ClientPlayNetworking.receive(client, payload.method_56479(), bytes)
    }

    internal fun receive(player: class_3222, id: class_8710.class_9154<*>, bytes: ByteArray) {
        receivers[id]?.invoke(PayloadTypeRegistry.playC2S().decode(id, bytes), Context(player))
    }
}
