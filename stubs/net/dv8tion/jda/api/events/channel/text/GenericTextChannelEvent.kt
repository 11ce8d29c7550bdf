// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.channel.text

import net.dv8tion.jda.api.entities.TextChannel
import net.dv8tion.jda.api.events.GenericEvent

open class GenericTextChannelEvent(val channel: TextChannel) : GenericEvent
