/*
 * Every lookup rereads links.txt through TxtFile, so links follow the file as it stands, and the
 * first matching line wins. sync finds the user with searchUser and renames the member in each
 * guild shared with the bot, adding the member and new name to ownNicknames before each rename is
 * queued.
 */
package com.quavavex.diskit

import com.quavavex.discore.API
import com.quavavex.discore.storage.TxtFile
import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.entities.User
import org.bukkit.Bukkit
import org.bukkit.OfflinePlayer
import org.bukkit.entity.Player
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Links Minecraft players to Discord users, as written in links.txt in the plugin's data folder:
 * one link a line, the player's UUID and the Discord user id separated by a space
 */
object AccountLinker {

    /**
     * The nicknames the bot set itself, whose update events Discord sends back and UserNickname lets stand
     */
    val ownNicknames: MutableSet<Pair<Member, String?>> = ConcurrentHashMap.newKeySet()

    /**
     * Each line is trimmed and split on single spaces, so "<uuid> 42" gives the UUID and "42".
     */
    private fun links() = TxtFile(File(PLUGIN.dataFolder, "links.txt").path).values.map { it.trim().split(" ") }

    /**
     * The Discord user linked to the player, or null
     */
    fun searchUser(player: Player): User? {
        // A line without a second field gives null here rather than an index error.
        val id = links().find { it[0] == player.uniqueId.toString() }?.getOrNull(1) ?: return null
        return API.getUserById(id)
    }

    /**
     * The Minecraft player linked to the Discord user, or null
     */
    fun searchPlayer(user: User): OfflinePlayer? {
        val uuid = links().find { it.getOrNull(1) == user.id }?.get(0) ?: return null
        return Bukkit.getOfflinePlayer(UUID.fromString(uuid))
    }

    /**
     * Sets the nickname of the linked user, in each guild the bot shares with them, to the player's name
     */
    fun sync(player: Player) {
        val user = searchUser(player) ?: return
        API.getMutualGuilds(user).forEach {
            val member = it.getMember(user) ?: return@forEach
            // Recorded before queue, which may send the echoed update event right away.
            ownNicknames += member to player.name
            member.modifyNickname(player.name).queue()
        }
    }
}
