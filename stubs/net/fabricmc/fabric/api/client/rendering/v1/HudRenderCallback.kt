// Stand-in for Fabric API's HUD render event: listeners get the DrawContext and the tick delta.
package net.fabricmc.fabric.api.client.rendering.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.class_332

object HudRenderCallback {
    val EVENT = Event<(class_332, Float) -> Unit>()
}
