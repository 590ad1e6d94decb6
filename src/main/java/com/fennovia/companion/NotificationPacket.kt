/*
 * Defines the notification payload and registers its type for server-to-client play traffic. The
 * client receiver in FennoviaCompanionClient turns each payload into an
 * InGameOverlay.Notification.
 */
package com.fennovia.companion

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Paquet serveur → client transportant une notification affichée par InGameOverlay.
 */
object NotificationPacket {

    fun register() {
        // This must run before any payload is sent or a receiver is registered for this ID;
        // FennoviaCompanion.onInitialize calls it.
        PayloadTypeRegistry.playS2C().register(Payload.ID, Payload.CODEC)
    }

    data class Payload(
        val notifType:   String,
        val species:     String,
        val captureType: String,
        val level:       Int,
    ) : class_8710 {
        override fun method_56479(): class_8710.class_9154<Payload> = ID

        companion object {
            /**
             * The identifier fennovia:notification is the key both sides use to match the payload
             * to its codec.
             */
            val ID = class_8710.class_9154<Payload>(class_2960.method_60655("fennovia", "notification"))

            /**
             * The codec writes the four fields in this order and reads them back in the same
             * order. Adding or reordering a field therefore changes the wire format on both ends
             * together.
             */
            val CODEC: class_9139<class_2540, Payload> = class_9139.method_56905(
                class_9135.field_48554,          Payload::notifType,
                class_9135.field_48554,          Payload::species,
                class_9135.field_48554,          Payload::captureType,
                class_9135.field_48550,          Payload::level,
            ) { notifType, species, captureType, level ->
                Payload(notifType, species, captureType, level)
            }
        }
    }
}
