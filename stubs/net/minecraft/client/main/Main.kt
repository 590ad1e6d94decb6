// Stand-in game: it plays the host's part and no more. Like Fabric Loader it reads fabric.mod.json and
// calls the mod's entrypoints; like Minecraft it starts the world's server, lets the player join (with
// the client, unless --server) and runs server ticks, client ticks and HUD frames; like Cobblemon it
// posts its events for the player's actions, read from standard input one a line.
@file:JvmName("Main")

package net.minecraft.client.main

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.EvolutionCompleteEvent
import com.cobblemon.mod.common.api.events.LevelUpEvent
import com.cobblemon.mod.common.api.events.PokemonCapturedEvent
import com.cobblemon.mod.common.api.events.StarterChosenEvent
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Ability
import com.cobblemon.mod.common.pokemon.Gender
import com.cobblemon.mod.common.pokemon.Move
import com.cobblemon.mod.common.pokemon.MoveSet
import com.cobblemon.mod.common.pokemon.Nature
import com.cobblemon.mod.common.pokemon.PokeBall
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonParser
import java.awt.Color
import java.io.File
import java.util.UUID
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_318
import net.minecraft.class_3222
import net.minecraft.class_332
import net.minecraft.class_638
import net.minecraft.class_746
import net.minecraft.server.MinecraftServer
import org.apache.logging.log4j.Level
import org.apache.logging.log4j.core.config.Configurator
import org.lwjgl.glfw.GLFW

const val USAGE = "Actions: capture SPECIES LEVEL [shiny] | starter SPECIES LEVEL [shiny] | levelup SLOT LEVEL | " +
    "evolve SLOT SPECIES | tick N | key | screenshot NAME"

class StandInGame(private val gameDir: File, worldName: String, username: String, dedicated: Boolean) {
    val server: MinecraftServer
    val player: class_3222
    val client: class_310?

    init {
        FabricLoader.getInstance().gameDir = gameDir.toPath()
        loadEntrypoints(if (dedicated) "server" else "client")
        server = MinecraftServer(gameDir.toPath().resolve("saves").resolve(worldName), worldName)
        ServerLifecycleEvents.SERVER_STARTED.listeners.forEach { it(server) }
        val uuid = UUID.nameUUIDFromBytes("OfflinePlayer:$username".toByteArray())
        player = class_3222(server, server.world, uuid, username)
        player.method_5808(0.5, 64.0, 0.5, 0f, 0f)
        server.world.method_8649(player)
        server.method_3760().players += player
        client = if (dedicated) null else class_746(uuid, username).let { own ->
            own.method_5808(0.5, 64.0, 0.5, 0f, 0f)
            class_310(gameDir, server, own, class_638(server.world))
        }
    }

    private fun loadEntrypoints(side: String) {
        val modJson = javaClass.getResourceAsStream("/fabric.mod.json")!!.reader().use { JsonParser.parseReader(it) }
        val entrypoints = modJson.asJsonObject.getAsJsonObject("entrypoints")
        for (kind in listOf("main", side)) {
            for (entry in entrypoints.getAsJsonArray(kind) ?: continue) {
                val type = Class.forName(entry.asJsonObject["value"].asString)
                // Only a kotlin adapter reading the object's INSTANCE field or a no-argument
                // constructor is handled here, while Fabric Loader also accepts Class::member
                // references, which this does not parse.
                val instance = if (entry.asJsonObject["adapter"]?.asString == "kotlin") type.getField("INSTANCE").get(null)
                    else type.getDeclaredConstructor().newInstance()
                // The method called follows the instance's type rather than the key it was listed
                // under, whereas Fabric Loader calls each entrypoint by its key.
                when (instance) {
                    is ModInitializer -> instance.onInitialize()
                    is ClientModInitializer -> instance.onInitializeClient()
                    is DedicatedServerModInitializer -> instance.onInitializeServer()
                }
            }
        }
    }

    /** One action line; an unknown or malformed line prints the usage and the game goes on. */
    fun play(line: String) {
        val words = line.trim().split(Regex("\\s+"))
        val party = Cobblemon.storage.getParty(player)
        val number = words.getOrNull(2)?.toIntOrNull()?.takeIf { it in 1..100 }
        val slot = words.getOrNull(1)?.toIntOrNull()?.let { party.getOrNull(it - 1) }
        when {
            words == listOf("") -> return
            words[0] in setOf("capture", "starter") && number != null && words.size == 3 + (if (words.getOrNull(3) == "shiny") 1 else 0) -> {
                val pokemon = newPokemon(words[1].lowercase(), number, words.size == 4)
                if (party.size < 6) party += pokemon
                if (words[0] == "capture") CobblemonEvents.POKEMON_CAPTURED.post(PokemonCapturedEvent(pokemon, player))
                else CobblemonEvents.STARTER_CHOSEN.post(StarterChosenEvent(pokemon, player))
            }
            words[0] == "levelup" && words.size == 3 && slot != null && number != null -> {
                slot.level = number
                slot.experience = slot.species.experienceGroup.getExperience(number)
                CobblemonEvents.LEVEL_UP_EVENT.post(LevelUpEvent(slot, number))
            }
            words[0] == "evolve" && words.size == 3 && slot != null -> {
                slot.species = Species(words[2].lowercase())
                CobblemonEvents.EVOLUTION_COMPLETE.post(EvolutionCompleteEvent(slot))
            }
            words[0] == "tick" && words.size == 2 && words[1].toIntOrNull() != null -> repeat(words[1].toInt()) { tick() }
            words == listOf("key") -> KeyBindingHelper.bindings.filter { it.keyCode == GLFW.GLFW_KEY_I }.forEach { it.press() }
            words[0] == "screenshot" && words.size == 2 && client != null ->
                class_318.method_22690(gameDir, words[1], client.method_1522()) { println(it.string) }
            else -> println(USAGE)
        }
    }

    private fun newPokemon(species: String, level: Int, shiny: Boolean) = Pokemon(
        species = Species(species),
        level = level,
        shiny = shiny,
        gender = listOf(Gender.MALE, Gender.FEMALE).random(),
        nature = Nature(class_2960.method_60655("cobblemon", listOf("hardy", "bold", "modest", "calm", "timid", "jolly").random())),
        ability = Ability(listOf("overgrow", "static", "run_away").random()),
        caughtBall = PokeBall(class_2960.method_60655("cobblemon", "poke_ball")),
        originalTrainerName = player.method_5820(),
        ivs = Stats.values().associateWith { (0..31).random() }.toMutableMap(),
        evs = Stats.values().associateWith { 0 }.toMutableMap(),
        moveSet = MoveSet(listOf("tackle", "growl", "quick_attack").shuffled().take((1..2).random()).map(::Move))
    )

    /** One tick at 20 a second: server tick, client tick, then a HUD frame unless the HUD is hidden. */
    fun tick() {
        // Ticks run only when a tick action asks for them, each after a fixed 50 ms sleep, while
        // Minecraft ticks continuously and sleeps only what is left of each 50 ms.
        Thread.sleep(50)
        server.ticks++
        ServerTickEvents.END_SERVER_TICK.listeners.forEach { it(server) }
        val client = client ?: return
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach { it(client) }
        val frame = client.method_1522().image
        // The frame is filled with one colour in place of a rendered world, so a screenshot holds
        // only that fill and whatever the HUD draws over it.
        frame.createGraphics().apply { color = Color(0x78A7FF); fillRect(0, 0, frame.width, frame.height) }
        if (client.field_1690.field_1842) return
        val context = class_332(client.method_1522())
        HudRenderCallback.EVENT.listeners.forEach { it(context, 1f) }
    }

    /**
     * Only SERVER_STOPPED is posted and nothing is saved, whereas Fabric API posts SERVER_STOPPING
     * first and Minecraft saves the world on shutdown.
     */
    fun stop() = ServerLifecycleEvents.SERVER_STOPPED.listeners.forEach { it(server) }
}

fun main(args: Array<String>) {
    Configurator.setRootLevel(Level.INFO)
    fun option(name: String, default: String) = args.indexOf(name).let { if (it >= 0 && it + 1 < args.size) args[it + 1] else default }
    val game = StandInGame(File(option("--gameDir", "run")), option("--world", "New World"), option("--username", "Player"), "--server" in args)
    generateSequence(::readLine).forEach(game::play)
    game.stop()
}
