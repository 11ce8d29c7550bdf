// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.guild.member.update

import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.events.guild.member.GenericGuildMemberEvent

/**
 * Sent after the member's nickname changed from oldNickname to newNickname
 */
class GuildMemberUpdateNicknameEvent(member: Member, val oldNickname: String?, val newNickname: String?) :
    GenericGuildMemberEvent(member)
