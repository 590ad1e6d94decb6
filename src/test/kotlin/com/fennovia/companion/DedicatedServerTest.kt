package com.fennovia.companion

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.client.main.main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DedicatedServerTest {

    @Test
    fun `a dedicated server loads main and server entrypoints and still records captures`() {
        val dir = Files.createTempDirectory("fennovia-server").toFile()
        val console = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(console, true))
        System.setIn("capture eevee 3\n".byteInputStream())
        try {
            main(arrayOf("--server", "--gameDir", dir.path))
        } finally {
            System.setOut(stdout)
        }
        assertTrue("Fennovia Companion running on dedicated server" in console.toString())
        assertTrue(KeyBindingHelper.bindings.isEmpty())
        // With no client for the player, the ServerPlayNetworking stub prints each dropped
        // payload's id, so this id shows the capture still asked for a photo.
        assertTrue("fennovia:photo_mode" in console.toString())
        assertEquals(1, File(dir, "fennovia/captures").list()!!.size)
    }
}
