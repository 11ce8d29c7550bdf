// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.message.guild

import net.dv8tion.jda.api.entities.TextChannel
import net.dv8tion.jda.api.events.guild.GenericGuildEvent

open class GenericGuildMessageEvent(val messageId: String, val channel: TextChannel) : GenericGuildEvent(channel.guild)
