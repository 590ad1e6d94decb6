/*
 * Sets up the client side at mod start. Receivers for the photo and notification payloads pass
 * their data to PhotoModeService and InGameOverlay through the client's execute queue. A tick hook
 * advances PhotoModeService each client tick, and the overlay, key binding and TestNotifWatcher
 * register themselves. The payload types these receivers use are registered in
 * FennoviaCompanion.onInitialize.
 */
package com.fennovia.companion

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking

object FennoviaCompanionClient : ClientModInitializer {

    override fun onInitializeClient() {
        // PhotoPacket : démarre la séquence de capture photo côté client
        ClientPlayNetworking.registerGlobalReceiver(PhotoPacket.Payload.ID) { payload, ctx ->
            if (payload.entityId == -1) return@registerGlobalReceiver
            // An entityId of -1 means there is no entity, so it is dropped before anything is
            // scheduled, matching the server's handling of PhotoDonePacket.
            ctx.client().execute {
                PhotoModeService.start(payload.entityId, payload.screenshotFilename)
            }
        }

        // NotificationPacket : pousse la notification dans l'overlay
        ClientPlayNetworking.registerGlobalReceiver(NotificationPacket.Payload.ID) { payload, ctx ->
            ctx.client().execute {
                InGameOverlay.push(
                    InGameOverlay.Notification(
                        payload.notifType, payload.species, payload.captureType, payload.level
                    )
                )
            }
        }

        CapturePacket.registerClientHandler()

        // PhotoModeService.start only queues the sequence; it moves forward through these per-tick
        // calls.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            PhotoModeService.tick(client)
        }

        InGameOverlay.register()

        // Touche I : toggle overlay in-game
        FennoviaKeyBindings.register()

        TestNotifWatcher.register()
    }
}
