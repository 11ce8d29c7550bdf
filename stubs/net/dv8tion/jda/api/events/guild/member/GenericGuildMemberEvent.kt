// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.guild.member

import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.events.guild.GenericGuildEvent

open class GenericGuildMemberEvent(val member: Member) : GenericGuildEvent(member.guild) {
    val user get() = member.user
}
