// Stand-in for Fabric API's server lifecycle and tick events.
package net.fabricmc.fabric.api.event.lifecycle.v1

import net.fabricmc.fabric.api.event.Event
import net.minecraft.server.MinecraftServer

object ServerLifecycleEvents {
    val SERVER_STARTED = Event<(MinecraftServer) -> Unit>()
    val SERVER_STOPPED = Event<(MinecraftServer) -> Unit>()
}

object ServerTickEvents {
    val END_SERVER_TICK = Event<(MinecraftServer) -> Unit>()
}
