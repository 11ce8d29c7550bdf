// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit.entity

import org.bukkit.OfflinePlayer
import java.util.UUID

class Player(uniqueId: UUID, override val name: String) : OfflinePlayer(uniqueId, name)
