// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit

import org.bukkit.entity.Player
import org.bukkit.plugin.PluginManager
import java.util.UUID

object Bukkit {

    private val pluginManager = PluginManager()

    /**
     * Every player who joined, kept by the server
     */
    val players = mutableMapOf<UUID, Player>()

    @JvmStatic
    fun getPluginManager() = pluginManager

    @JvmStatic
    fun getOfflinePlayer(id: UUID) = players[id] ?: OfflinePlayer(id, null)
}

open class OfflinePlayer(val uniqueId: UUID, open val name: String?)
