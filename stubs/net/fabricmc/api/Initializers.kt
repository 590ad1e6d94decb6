// Stand-in for Fabric Loader's entrypoint types.
package net.fabricmc.api

interface ModInitializer {
    fun onInitialize()
}

interface ClientModInitializer {
    fun onInitializeClient()
}

interface DedicatedServerModInitializer {
    fun onInitializeServer()
}
