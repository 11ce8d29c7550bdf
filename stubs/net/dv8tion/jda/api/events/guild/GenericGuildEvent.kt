// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.guild

import net.dv8tion.jda.api.entities.Guild
import net.dv8tion.jda.api.events.GenericEvent

open class GenericGuildEvent(val guild: Guild) : GenericEvent
