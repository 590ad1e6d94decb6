package com.fennovia.companion

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Paquet envoyé par le client au serveur à la fin du mode photo
 * (screenshot faite ou mode photo abandonné).
 */
object PhotoDonePacket {

    /**
     * Carries only the entity id from the photo request, so the server can match this notice to
     * the staged entity; the client sends it whether the shot succeeded or was abandoned.
     */
    data class Payload(val entityId: Int) : class_8710 {
        override fun method_56479() = ID

        companion object {
            val ID: class_8710.class_9154<Payload> =
                class_8710.class_9154(class_2960.method_60655("fennovia", "photo_done"))

            val CODEC: class_9139<class_2540, Payload> =
                class_9135.field_48550
                    .method_56432({ id -> Payload(id) }, { it.entityId })
                    .method_56430()
        }
    }

    /**
     * Registered as client-to-server; the client can only send this payload once the type is
     * registered.
     */
    fun register() {
        PayloadTypeRegistry.playC2S().register(Payload.ID, Payload.CODEC)
    }
}
