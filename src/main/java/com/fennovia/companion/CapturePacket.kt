/*
 * Sends a capture id from server to client and has the client take a screenshot for it. Payload
 * carries only that id string, tagged with the fennovia capture_screenshot identifier. register()
 * must add its ID and CODEC to the server-to-client play registry before any payload is sent or
 * received, and registerClientHandler() installs the client receiver.
 */
package com.fennovia.companion

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9135
import net.minecraft.class_9139

class CapturePacket private constructor() {

    data class Payload(val captureId: String) : class_8710 {

        override fun method_56479(): class_8710.class_9154<Payload> = ID

        companion object {
            val ID: class_8710.class_9154<Payload> =
                class_8710.class_9154(class_2960.method_60655("fennovia", "capture_screenshot"))

            /**
             * Builds the wire format from the single captureId field: writing reads it through the
             * getter, reading passes it back to the constructor.
             */
            val CODEC: class_9139<class_2540, Payload> =
                class_9135.field_48554.method_56432(::Payload, Payload::captureId).method_56430()
        }
    }

    companion object {

        fun register() {
            PayloadTypeRegistry.playS2C().register(Payload.ID, Payload.CODEC)
        }

        fun registerClientHandler() {
            // Registered globally, so the receiver is not tied to a single connection.
            ClientPlayNetworking.registerGlobalReceiver(Payload.ID) { payload, context ->
                // Take the screenshot on the client thread
                context.client().execute {
                    ScreenshotService.takeAndSave(payload.captureId)
                }
            }
        }
    }
}
