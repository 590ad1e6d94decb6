// Stand-in for Minecraft 1.21.1's client: text, key bindings, options, framebuffer, screenshots and HUD
// drawing (intermediary names). Only what the mod and the stand-in game call; the frame is a plain
// java.awt image, with no world rendered in it.
package net.minecraft

import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.File
import java.util.function.Consumer
import javax.imageio.ImageIO
import net.minecraft.server.MinecraftServer

/** Text. */
class class_2561 private constructor(val string: String) {
    companion object {
        fun method_43470(string: String) = class_2561(string)
    }
}

/** KeyBinding: each press is kept until wasPressed takes it. */
class class_304(translationKey: String, type: class_3675.class_307, val keyCode: Int, category: String) {
    private var presses = 0

    fun press() { presses++ }

    fun method_1436(): Boolean {
        if (presses == 0) return false
        presses--
        return true
    }
}

/** InputUtil, and its Type. */
class class_3675 {
    enum class class_307 { field_1668 }
}

/** GameOptions. */
class class_315 {
    /** hudHidden. */
    var field_1842 = false
}

/** TextRenderer. */
class class_327 {
    val font = Font(Font.SANS_SERIF, Font.PLAIN, 8)
}

/** Framebuffer. */
class class_276(width: Int, height: Int) {
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
}

/** MinecraftClient, beside the integrated server that runs its world. */
class class_310(
    val field_1697: File,
    val server: MinecraftServer,
    val field_1724: class_746?,
    val field_1687: class_638?
) {
    val field_1690 = class_315()
    val field_1772 = class_327()
    private val framebuffer = class_276(854, 480)

    init { instance = this }

    fun method_1522() = framebuffer

    /** One thread runs the client here, so the task runs at once. */
    fun execute(task: Runnable) = task.run()

    companion object {
        internal var instance: class_310? = null

        fun method_1551() = instance!!
    }
}

/** ScreenshotRecorder. */
object class_318 {
    /**
     * Writes the file before returning; Minecraft writes screenshots on a background worker.
     */
    fun method_22690(gameDir: File, fileName: String, framebuffer: class_276, receiver: Consumer<class_2561>) {
        val file = File(File(gameDir, "screenshots"), fileName)
        try {
            file.parentFile.mkdirs()
            ImageIO.write(framebuffer.image, "png", file)
            receiver.accept(class_2561.method_43470("Saved screenshot as ${file.name}"))
        } catch (e: Exception) {
            receiver.accept(class_2561.method_43470("Couldn't save screenshot: $e"))
        }
    }
}

/** DrawContext: draws on the framebuffer's image at a GUI scale of 2. */
class class_332(framebuffer: class_276) {
    private val graphics = framebuffer.image.createGraphics().apply { scale(2.0, 2.0) }
    private val width = framebuffer.image.width / 2
    private val height = framebuffer.image.height / 2

    fun method_51421() = width
    fun method_51443() = height

    fun method_25294(x1: Int, y1: Int, x2: Int, y2: Int, color: Int) {
        graphics.color = Color(color, true)
        graphics.fillRect(x1, y1, x2 - x1, y2 - y1)
    }

    fun method_51439(renderer: class_327, text: class_2561, x: Int, y: Int, color: Int, shadow: Boolean): Int {
        graphics.font = renderer.font
        graphics.color = Color(color, true)
        graphics.drawString(text.string, x, y + 7)
        return x + graphics.fontMetrics.stringWidth(text.string)
    }
}
