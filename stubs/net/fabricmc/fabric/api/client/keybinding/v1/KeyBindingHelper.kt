// Stand-in for Fabric API's KeyBindingHelper: records the bindings, which the stand-in game presses.
package net.fabricmc.fabric.api.client.keybinding.v1

import net.minecraft.class_304

object KeyBindingHelper {
    val bindings = mutableListOf<class_304>()

    fun registerKeyBinding(binding: class_304): class_304 {
        bindings += binding
        return binding
    }
}
