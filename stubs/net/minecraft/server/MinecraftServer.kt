// Stand-in for Minecraft 1.21.1's server (intermediary names): one world, its save folder, its players
// and its tick count. The stand-in game runs its ticks.
package net.minecraft.server

import java.nio.file.Path
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5218

class MinecraftServer(private val saveDir: Path, levelName: String) {
    val world = class_3218()
    var ticks = 0
    private val properties = class_5219(levelName)
    private val playerManager = class_3324()

    /**
     * Ignores its argument; Minecraft resolves each save-path kind separately.
     */
    fun method_27050(path: class_5218): Path = saveDir
    fun method_27728() = properties
    fun method_3760() = playerManager
    fun method_3780() = ticks
}

/** SaveProperties: the world's name as the player typed it. */
class class_5219(private val levelName: String) {
    fun method_150() = levelName
}

/** PlayerManager. */
class class_3324 {
    val players = mutableListOf<class_3222>()

    fun method_14571(): List<class_3222> = players
}
