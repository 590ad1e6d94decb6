/*
 * Logs one line on a dedicated server; all shared setup stays in FennoviaCompanion.
 */
package com.fennovia.companion

import net.fabricmc.api.DedicatedServerModInitializer

object FennoviaCompanionServer : DedicatedServerModInitializer {

    override fun onInitializeServer() {
        FennoviaCompanion.logger.info("Fennovia Companion running on dedicated server")
    }
}
