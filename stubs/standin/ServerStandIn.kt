// Stand-in for the Minecraft server, a host program that is not rebuilt here. It loads the plugin
// that plugin.yml names, enables it, then reads host commands from standard input; the Discord
// side is the JDA stand-in that the plugin built.
@file:JvmName("ServerStandIn")

package standin

import com.quavavex.discore.API
import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.entities.User
import org.bukkit.Bukkit
import org.bukkit.entity.Player
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.plugin.java.JavaPlugin
import java.io.File
import java.util.UUID

/**
 * Loads the plugin that plugin.yml names, with its data folder in pluginsFolder, and enables it
 */
fun enable(pluginsFolder: File): JavaPlugin {
    // plugin.yml is read as plain "key: value" lines, not as YAML the way the server reads it, so
    // only flat one-line entries like main and name work.
    val description = ClassLoader.getSystemResource("plugin.yml").readText().lines()
        .associate { it.substringBefore(":").trim() to it.substringAfter(":").trim() }
    val plugin = Class.forName(description["main"]).getDeclaredConstructor().newInstance() as JavaPlugin
    plugin.dataFolder = File(pluginsFolder, description.getValue("name"))
    plugin.onEnable()
    return plugin
}

/**
 * Runs one host command, then prints each member's nickname
 */
fun hostCommand(line: String) {
    val args = line.trim().split(" ")
    val guild = API.guilds.first()
    when (args[0]) {
        "user" -> guild.members += Member(guild, User(args[1].toLong(), args[2]))
        "join" -> {
            val player = Player(UUID.fromString(args[2]), args[1])
            Bukkit.players[player.uniqueId] = player
            Bukkit.getPluginManager().callEvent(PlayerJoinEvent(player))
        }
        "nick" -> guild.members.first { it.id == args[1] }.modifyNickname(args.getOrNull(2)).queue()
        else -> println("Commands: user <id> <name> | join <player name> <uuid> | nick <id> [nickname]")
    }
    guild.members.forEach { println("${it.id} ${it.user.name}: nickname ${it.nickname}") }
}

fun main(args: Array<String>) {
    val plugin = enable(File(args.firstOrNull() ?: "plugins"))
    generateSequence(::readLine).forEach(::hostCommand)
    plugin.onDisable()
    API.shutdown()
}
