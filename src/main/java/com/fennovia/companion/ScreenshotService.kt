package com.fennovia.companion

import java.io.File

import net.minecraft.class_310
import net.minecraft.class_318

object ScreenshotService {

    /**
     * Writes captureId.png into the fennovia folder of the game directory and creates that folder
     * first.
     */
    fun takeAndSave(captureId: String) {
        val mc = class_310.method_1551()
        val fennoviaDir = File(mc.field_1697, "fennovia")
        fennoviaDir.mkdirs()

        class_318.method_22690(
            fennoviaDir,
            "$captureId.png",
            mc.method_1522()
        ) { message ->
            FennoviaCompanion.logger.info("Fennovia screenshot: ${message.string}")
        }
    }

}
