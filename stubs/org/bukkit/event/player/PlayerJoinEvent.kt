// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Event

class PlayerJoinEvent(val player: Player) : Event()
