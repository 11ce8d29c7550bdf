/*
 * Runs AccountLinker.sync for each joining player, but only when searchUser finds a match; the
 * listener registers itself on construction.
 */
package com.quavavex.diskit.listener.mc

import com.quavavex.diskit.AccountLinker
import com.quavavex.diskit.PLUGIN
import org.bukkit.Bukkit
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent

class PlayerJoinListener : Listener {
    init {
        Bukkit.getPluginManager().registerEvents(this, PLUGIN)
    }

    @EventHandler
    fun onJoin(event: PlayerJoinEvent) {
        AccountLinker.searchUser(event.player) ?: return
        AccountLinker.sync(event.player)
    }
}
