package com.fennovia.companion

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9135
import net.minecraft.class_9139

/**
 * Paquet envoyé par le serveur → client pour déclencher le mode photo.
 *
 * Le client :
 *   1. Aligne le pitch/yaw sur le Pokémon mis en scène et masque le HUD
 *   2. Attend 2 ticks de stabilisation
 *   3. Prend le screenshot sous le nom screenshotFilename
 *   4. Restaure la caméra et le HUD
 */
object PhotoPacket {

    data class Payload(
        val captureId: String,
        val entityId: Int,
        /** Nom du fichier de screenshot souhaité. */
        val screenshotFilename: String,
    ) : class_8710 {
        override fun method_56479() = ID

        companion object {
            val ID: class_8710.class_9154<Payload> =
                class_8710.class_9154(class_2960.method_60655("fennovia", "photo_mode"))

            /**
             * Fields are written and read in this order: capture id string, entity id int, then
             * filename string.
             */
            val CODEC: class_9139<class_2540, Payload> =
                class_9139.method_56436(
                    class_9135.field_48554, Payload::captureId,
                    class_9135.field_48550, Payload::entityId,
                    class_9135.field_48554, Payload::screenshotFilename,
                    ::Payload,
                )
        }
    }

    fun register() {
        // Registered as server-to-client so the client can decode this payload when it arrives.
        PayloadTypeRegistry.playS2C().register(Payload.ID, Payload.CODEC)
    }
}
