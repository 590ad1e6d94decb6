/*
 * Registers a key binding that defaults to I. At the end of each client tick it flips
 * FennoviaConfig.inGameOverlay, and that assignment also saves the file. It then shows the new
 * state to the player.
 */
package com.fennovia.companion

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.minecraft.class_2561
import net.minecraft.class_304
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

object FennoviaKeyBindings {

    private lateinit var toggleKey: class_304

    fun register() {
        toggleKey = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.fennovia.toggle_overlay",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_I,
                "category.fennovia"
            )
        )

        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (toggleKey.method_1436()) {
                FennoviaConfig.inGameOverlay = !FennoviaConfig.inGameOverlay
                val state = if (FennoviaConfig.inGameOverlay) "§a✔ Activé" else "§c✖ Désactivé"
                // When field_1724 is null the message is skipped, but the toggle has already been
                // saved; the § codes colour the text.
                client.field_1724?.method_7353(
                    class_2561.method_43470("§6[Fennovia] §fOverlay in-game : $state"),
                    true
                )
            }
        }
    }
}
