// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.entities

import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.events.guild.member.update.GuildMemberUpdateNicknameEvent
import net.dv8tion.jda.api.requests.RestAction

interface ISnowflake {
    val idLong: Long
    val id: String get() = idLong.toString()
}

class User(override val idLong: Long, val name: String) : ISnowflake

class Guild(override val idLong: Long, internal val api: JDA? = null) : ISnowflake {
    val members = mutableListOf<Member>()

    fun getMember(user: User) = members.find { it.user == user }
}

class Member(val guild: Guild, val user: User) : ISnowflake {
    override val idLong get() = user.idLong
    var nickname: String? = null

    /**
     * Like Discord, sends the update event for a change that the bot makes, too
     */
    fun modifyNickname(nickname: String?) = RestAction {
        // queue here sets the nickname and sends the event at once; in JDA both come later, from
        // Discord.
        val oldNickname = this.nickname
        this.nickname = nickname
        if (oldNickname != nickname) guild.api?.handle(GuildMemberUpdateNicknameEvent(this, oldNickname, nickname))
    }
}

class TextChannel(override val idLong: Long, val guild: Guild) : ISnowflake

class Message(override val idLong: Long) : ISnowflake
