/*
 * Drives the mod end to end inside StandInGame: each test issues commands through game.play,
 * advances ticks, then checks files under the temporary game directory and pixels of the client's
 * last frame. Every test shares one game and one directory, so the party, files, cards and server
 * tick count left by one test are seen by the next. Payloads sent with the networking stubs are
 * handled before the send returns.
 */
package com.fennovia.companion

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.EvolutionCompleteEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_1297
import net.minecraft.client.main.StandInGame
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

/** The mod in the stand-in game, with its client: one game for the whole class. */
class CompanionTest {

    /**
     * Built once for the whole class, so every test shares this directory and game.
     */
    companion object {
        val dir: File = Files.createTempDirectory("fennovia").toFile()
        val game = StandInGame(dir, "My World!", "Player", false)

        /**
         * Accent colours as 24-bit RGB. accent reads x 458, y 2 × (200 − 52 × slot) of the 854 ×
         * 480 frame, which is drawn at GUI scale 2, so slot 0 is GUI row 200 and slot 1 is row
         * 148; BACKGROUND is what an empty slot reads.
         */
        const val BACKGROUND = 0x78A7FF
        const val CAPTURE = 0x4ADE80
        const val STARTER = 0x38BDF8
        const val SHINY = 0xFBBF24
        const val EVOLUTION = 0xA78BFA
    }

    private val client get() = game.client!!
    private val party get() = Cobblemon.storage.getParty(game.player)

    private fun ticks(n: Int) = game.play("tick $n")

    /** The accent bar's colour of card [slot], 0 being the newest at the bottom, in the last frame. */
    private fun accent(slot: Int) = client.method_1522().image.getRGB(458, 2 * (200 - slot * 52)) and 0xFFFFFF

    /**
     * Parses every capture file and keeps the one with the largest timestampMs; throws if the
     * folder is missing or empty.
     */
    private fun newestCapture(): JsonObject = File(dir, "fennovia/captures").listFiles()!!
        .map { JsonParser.parseString(it.readText()).asJsonObject }.maxBy { it["timestampMs"].asLong }

    /**
     * Sends a notification for eevee straight from the server to the client, with no capture or
     * file behind it.
     */
    private fun notify(notifType: String, captureType: String) =
        ServerPlayNetworking.send(game.player, NotificationPacket.Payload(notifType, "eevee", captureType, 5))

    /** An entity staged for the player's photo, as a capture stages it. */
    private fun stage() = class_1297().also {
        game.server.world.method_8649(it)
        // Only entities registered here are despawned after their photo; an unregistered bystander
        // is left in the world.
        CaptureListener.photoEntities[it.method_5628()] = game.player.method_5667()
    }

    /**
     * FennoviaConfig is a global object and one test turns the overlay off, so each test starts
     * with it on.
     */
    @BeforeEach
    fun overlayOn() {
        FennoviaConfig.inGameOverlay = true
    }

    @Test
    fun `the game loads the main and client entrypoints`() {
        assertTrue(FennoviaCompanion.currentServer === game.server)
        assertEquals(listOf(GLFW.GLFW_KEY_I), KeyBindingHelper.bindings.map { it.keyCode })
    }

    @Test
    fun `a wild capture writes its metadata, notifies the player and asks for a photo`() {
        game.play("capture pikachu 12 shiny")
        val capture = newestCapture()
        assertEquals(
            setOf("id", "pokemonUuid", "saveId", "saveName", "captureType", "timestampMs", "species", "form",
                "capturedSpecies", "capturedForm", "shiny", "level", "gender", "nature", "ability", "ball",
                "originalTrainer", "currentTrainer", "ivs", "evs", "moves", "biomeId", "dimension", "x", "y", "z",
                "screenshotFile"),
            capture.keySet()
        )
        assertEquals(listOf("wild", "My World!", "pikachu", "Player", "poke_ball", "minecraft:plains"),
            listOf("captureType", "saveName", "species", "currentTrainer", "ball", "biomeId").map { capture[it].asString })
        assertEquals(12, capture["level"].asInt)
        assertEquals(setOf("hp", "attack", "defence", "spAtk", "spDef", "speed"), capture["ivs"].asJsonObject.keySet())
        assertEquals(File(dir, "saves/My World!/fennovia_save_id.txt").readText(), capture["saveId"].asString)
        val photo = capture["screenshotFile"].asString
        // "My World!" becomes "My_World_", with the space and the ! each turned to _, and is
        // joined to species and timestamp by underscores, hence the double underscore.
        assertEquals("My_World__pikachu_${capture["timestampMs"].asLong}.png", photo)

        ticks(6)
        assertTrue(File(dir, "fennovia/screenshots/$photo").isFile)
        // The notification carries "_shiny", so the card takes the shiny colour
        assertEquals(SHINY, accent(0))
    }

    @Test
    fun `a starter is recorded as a starter capture, under the world's save id`() {
        // Read before the starter is chosen, so a match shows the id is reused rather than made
        // anew.
        val saveId = SaveIdManager.getOrCreate(game.server)
        game.play("starter bulbasaur 5")
        ticks(3)
        assertEquals(listOf("starter", saveId), listOf("captureType", "saveId").map { newestCapture()[it].asString })
    }

    @Test
    fun `an evolution is recorded, with a card only for the player whose party holds it`() {
        game.play("capture rattata 3")
        ticks(6)
        assertEquals(CAPTURE, accent(0))
        // Taking the rattata out of the party leaves its evolution without an owner: the record is
        // still written, but the newest card stays the capture's.
        val stray = party.removeLast()
        stray.species = stray.species.copy(name = "raticate")
        CobblemonEvents.EVOLUTION_COMPLETE.post(EvolutionCompleteEvent(stray))
        ticks(6)
        assertEquals(CAPTURE, accent(0))

        val evolutions = File(dir, "fennovia/evolutions")
        assertTrue(evolutions.list()!!.any { it.endsWith("_${stray.uuid}.json") })
        game.play("capture sentret 3")
        game.play("evolve ${party.size} furret")
        ticks(6)
        assertEquals(EVOLUTION, accent(0))
        // One record for the stray raticate and one for the furret.
        assertEquals(2, evolutions.list()!!.size)
    }

    @Test
    fun `a level-up writes the XP floor and ceiling, the ceiling held at level 100`() {
        game.play("capture zubat 20")
        ticks(3)
        val zubat = party.last()
        val file = File(dir, "fennovia/level_updates/${zubat.uuid}.json")
        game.play("levelup ${party.size} 21")
        assertEquals("""{"uuid":"${zubat.uuid}","level":21,"experience":9261,"expFloor":9261,"expCeiling":10648}""", file.readText())
        game.play("levelup ${party.size} 100")
        // At level 100 the ceiling is held at 100³ = 1000000 instead of 101³ = 1030301.
        assertTrue(file.readText().endsWith(""""expFloor":1000000,"expCeiling":1000000}"""))
    }

    @Test
    fun `the team is written every 100 server ticks, and left alone while unchanged`() {
        game.play("capture eevee 7")
        ticks(3)
        val team = File(dir, "fennovia/team.json")
        team.delete()
        // The next tick brings the count to 99 and writes nothing; the one after reaches 100 and
        // writes the team.
        game.server.ticks = 98
        ticks(1)
        assertFalse(team.exists())
        ticks(1)
        val written = JsonParser.parseString(team.readText()).asJsonObject
        assertEquals("Player", written["playerName"].asString)
        assertEquals(party.map { it.species.name }, written["team"].asJsonArray.map { it.asJsonObject["species"].asString })

        team.delete()
        // Tick 200 is a write tick, but the team is unchanged, so no file appears.
        game.server.ticks = 199
        ticks(1)
        assertFalse(team.exists())
    }

    @Test
    fun `photo mode aims at the staged Pokémon, saves the shot, restores the view and despawns it`() {
        game.player.method_5808(0.5, 64.0, 0.5, 90f, 0f)
        // The client's view starts at yaw 30, pitch −10, apart from the server player's, so its
        // restoring can be seen.
        client.field_1724!!.method_5808(0.5, 64.0, 0.5, 30f, -10f)
        game.play("capture vulpix 9")
        val staged = game.server.world.entities.values.filterIsInstance<PokemonEntity>().last()
        // 5 blocks along the player's look (yaw 90 looks toward -X), facing back at the player
        assertEquals(-4.5, staged.method_23317(), 1e-9)
        assertEquals(0.5, staged.method_23321(), 1e-9)
        // 270 is the player's yaw 90 plus 180, turning the Pokémon to face the player.
        assertEquals(270f, staged.method_36454())

        ticks(1)
        val view = client.field_1724!!
        assertTrue(client.field_1690.field_1842)
        assertEquals(90f, view.method_36454(), 0.01f)
        // 12.6 fits a look from eye height 64 + 1.8 × 0.9 = 65.62 to y 64.5, five blocks off:
        // atan(1.12 / 5) ≈ 12.6°.
        assertEquals(12.6f, view.method_36455(), 0.1f)

        // A photo_done naming any other entity of the world leaves it there
        val bystander = class_1297().also(game.server.world::method_8649)
        ClientPlayNetworking.send(PhotoDonePacket.Payload(bystander.method_5628()))
        assertTrue(game.server.world.method_8469(bystander.method_5628()) === bystander)

        ticks(2)
        assertTrue(File(dir, "fennovia/screenshots/${newestCapture()["screenshotFile"].asString}").isFile)
        // Both the current rotation and the previous tick's rotation go back to the client's own
        // 30 and −10.
        assertEquals(listOf(30f, -10f, 30f, -10f), listOf(view.method_36454(), view.method_36455(), view.field_5982, view.field_6004))
        assertFalse(client.field_1690.field_1842)
        assertNull(game.server.world.method_8469(staged.method_5628()))
        game.player.method_5808(0.5, 64.0, 0.5, 0f, 0f)
    }

    @Test
    fun `a screenshot name outside the screenshots folder is refused, the view restored and photo_done sent`() {
        // "../escape.png" would climb out of the screenshots folder and "" would name the folder
        // itself; both must be refused yet still end photo mode.
        for (name in listOf("../escape.png", "")) {
            val staged = stage()
            PhotoModeService.start(staged.method_5628(), name)
            ticks(3)
            assertFalse(client.field_1690.field_1842)
            assertNull(game.server.world.method_8469(staged.method_5628()))
        }
        assertFalse(File(dir, "fennovia/escape.png").exists())
    }

    @Test
    fun `photo mode waits 40 ticks for the entity, then gives up`() {
        val late = class_1297()
        // The entity exists but is not yet in the world; it is spawned on the 40th tick, still in
        // time.
        PhotoModeService.start(late.method_5628(), "late.png")
        ticks(39)
        game.server.world.method_8649(late)
        ticks(1)
        assertTrue(client.field_1690.field_1842)
        ticks(2)

        val never = class_1297()
        PhotoModeService.start(never.method_5628(), "never.png")
        // After 40 ticks without the entity, photo mode has given up, so the late spawn is neither
        // photographed nor despawned.
        ticks(40)
        game.server.world.method_8649(never)
        ticks(3)
        assertFalse(File(dir, "fennovia/screenshots/never.png").exists())
        assertTrue(game.server.world.method_8469(never.method_5628()) === never)
    }

    @Test
    fun `photos go to the folder named in app_screenshots_path txt`() {
        val elsewhere = File(dir, "app")
        val setting = File(dir, "fennovia/app_screenshots_path.txt")
        // The trailing newline must not reach the path: the photo still lands in
        // elsewhere/screenshots.
        setting.writeText(elsewhere.path + "\n")
        val staged = stage()
        try {
            PhotoModeService.start(staged.method_5628(), "elsewhere.png")
            ticks(3)
        } finally {
            setting.delete()
        }
        assertTrue(File(elsewhere, "screenshots/elsewhere.png").isFile)
    }

    @Test
    fun `the HUD shows the three newest cards, coloured starter before shiny before evolution`() {
        notify("capture", "wild")
        notify("capture", "starter_shiny")
        notify("evolution", "evo_shiny")
        notify("evolution", "evo")
        ticks(6)
        // Four notifications, three cards: slot 0 evo (evolution), slot 1 evo_shiny (shiny beats
        // evolution), slot 2 starter_shiny (starter beats shiny); the wild card is pushed out, so
        // slot 3 reads background.
        assertEquals(listOf(EVOLUTION, SHINY, STARTER, BACKGROUND), (0..3).map(::accent))
    }

    @Test
    fun `no cards while the overlay is off`() {
        FennoviaConfig.inGameOverlay = false
        notify("capture", "wild")
        ticks(6)
        assertEquals(BACKGROUND, accent(0))
    }

    @Test
    fun `the I key toggles the overlay and keeps it in the config`() {
        val console = ByteArrayOutputStream()
        val stdout = System.out
        // The stub player prints action-bar text to the console, so the toggle message is caught
        // from stdout.
        System.setOut(PrintStream(console, true))
        try {
            game.play("key")
            ticks(1)
        } finally {
            System.setOut(stdout)
        }
        assertFalse(FennoviaConfig.inGameOverlay)
        assertEquals("""{"inGameOverlay":false}""", File(dir, "config/fennovia.json").readText())
        assertTrue("[Action bar] [Fennovia] Overlay in-game : ✖ Désactivé" in console.toString())
    }

    @Test
    fun `a test notification file shows a card, missing fields from the defaults, and a corrupt file is deleted`() {
        val file = File(dir, "fennovia/test_notification.json")
        file.writeText("""{"captureType":"starter"}""")
        ticks(16)
        assertFalse(file.exists())
        assertEquals(STARTER, accent(0))

        file.writeText("{}")
        ticks(16)
        // With no captureType, the default gives the plain capture colour.
        assertEquals(CAPTURE, accent(0))

        file.writeText("{broken")
        ticks(10)
        assertFalse(file.exists())
        // The corrupt file is deleted and draws no card, so the two earlier cards stay in place.
        assertEquals(listOf(CAPTURE, STARTER), (0..1).map(::accent))
    }

    @Test
    fun `a capture-screenshot request from the server saves the frame under the capture id`() {
        ServerPlayNetworking.send(game.player, CapturePacket.Payload("capture-42"))
        // No ticks are needed: the stub delivers the payload synchronously, so the file is written
        // before send returns.
        assertTrue(File(dir, "fennovia/screenshots/capture-42.png").isFile)
    }
}
