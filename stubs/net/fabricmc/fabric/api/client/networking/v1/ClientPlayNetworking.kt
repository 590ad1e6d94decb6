// Stand-in for Fabric API's client networking: what the client sends goes, encoded, to the integrated
// server's receiver with the client's player.
package net.fabricmc.fabric.api.client.networking.v1

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_310
import net.minecraft.class_8710

object ClientPlayNetworking {
    class Context(private val client: class_310) {
        fun client() = client
    }

    fun <T : class_8710> registerGlobalReceiver(id: class_8710.class_9154<T>, handler: (T, Context) -> Unit) =
        PayloadTypeRegistry.playS2C().receiver(id, handler)

    fun send(payload: class_8710) {
        val bytes = PayloadTypeRegistry.playC2S().encode(payload)
        val client = class_310.method_1551()
        val player = client.server.method_3760().method_14571().first { it.method_5667() == client.field_1724?.method_5667() }
        PayloadTypeRegistry.playC2S().deliver(payload.method_56479(), bytes, ServerPlayNetworking.Context(player))
    }
}
