package com.fennovia.companion

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents

object StarterListener {

    fun register() {
        // Starters are recorded like captures, but flagged with the capture type starter.
        CobblemonEvents.STARTER_CHOSEN.subscribe(Priority.NORMAL) { event ->
            CaptureListener.recordCapture(
                pokemon  = event.pokemon,
                player   = event.player,
                captureType = "starter"
            )
        }
    }
}
