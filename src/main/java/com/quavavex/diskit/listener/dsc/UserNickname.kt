package com.quavavex.diskit.listener.dsc

import com.quavavex.discore.API
import com.quavavex.discore.extenstions.event.ExtendedListener
import com.quavavex.diskit.AccountLinker
import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.events.guild.member.update.GuildMemberUpdateNicknameEvent

class UserNickname {
    init {
        API.addEventListener(object : ExtendedListener<GuildMemberUpdateNicknameEvent> {
            override fun onEvent(event: GenericEvent) {
                // The listener receives every GenericEvent, so other types are ignored.
                if (event !is GuildMemberUpdateNicknameEvent) return
                // The bot's own changes, this revert's among them, come back as events and stand.
                if (AccountLinker.ownNicknames.remove(event.member to event.newNickname)) return
                // Linked users keep their previous nickname
                AccountLinker.searchPlayer(event.user) ?: return
                // Setting the previous nickname undoes the change, and a null previous nickname
                // resets the member to their account name.
                AccountLinker.ownNicknames += event.member to event.oldNickname
                event.member.modifyNickname(event.oldNickname).queue()
            }
        })
    }
}
