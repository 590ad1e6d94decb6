package com.fennovia.companion

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.server.MinecraftServer
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

object FennoviaCompanion : ModInitializer {

    const val MOD_ID = "fennovia"
    val logger: Logger = LogManager.getLogger(MOD_ID)

    /** Instance du serveur Minecraft en cours d'exécution. */
    @Volatile var currentServer: MinecraftServer? = null
        /**
         * Set only by the lifecycle callbacks below. It is null before the server starts and again
         * after it stops.
         */
        private set

    override fun onInitialize() {
        // Capture le serveur dès qu'il démarre
        ServerLifecycleEvents.SERVER_STARTED.register { s -> currentServer = s }
        ServerLifecycleEvents.SERVER_STOPPED.register { currentServer = null }

        // Photo mode
        PhotoPacket.register()
        PhotoDonePacket.register()
        NotificationPacket.register()

        CapturePacket.register()

        // PhotoDonePacket : le client a fini, despawn l'entité photo immédiatement
        ServerPlayNetworking.registerGlobalReceiver(PhotoDonePacket.Payload.ID) { payload, ctx ->
            val entityId = payload.entityId
            // -1 means no entity, so the map is not touched.
            if (entityId == -1) return@registerGlobalReceiver
            // Seule l'entité photo mise en scène pour ce joueur peut être retirée
            if (!CaptureListener.photoEntities.remove(entityId, ctx.player().method_5667())) return@registerGlobalReceiver
            // At this point the two-argument remove has succeeded, so the id was mapped to this
            // player's value and is now gone. A repeated packet for the same id returns above.
            val entity = ctx.player().method_51469().method_8469(entityId)
            // If the entity has already left this world, only the map entry is dropped.
            if (entity != null) {
                entity.method_5650(class_1297.class_5529.field_26999)
                logger.info("[Fennovia] Photo entity despawned (id=${entityId})")
            }
        }

        CaptureListener.register()

        EvolutionListener.register()

        StarterListener.register()

        // Level-ups : écrits dans fennovia/level_updates
        LevelTracker.register()

        // Suivi de l'équipe à chaque tick serveur
        ServerTickEvents.END_SERVER_TICK.register { server -> TeamTracker.onTick(server) }

        logger.info("Fennovia Companion initialized (captures + starters + évolutions + photo mode)")
    }
}
