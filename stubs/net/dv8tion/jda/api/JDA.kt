// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
// It also plays the Discord server: one guild, whose members the host adds, and events handed to
// handle() reach every registered listener, as events from Discord would.
package net.dv8tion.jda.api

import net.dv8tion.jda.api.entities.Guild
import net.dv8tion.jda.api.entities.User
import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.hooks.EventListener
import java.util.concurrent.CopyOnWriteArrayList

class JDA internal constructor() {

    private val listeners = CopyOnWriteArrayList<EventListener>()
    val guilds = listOf(Guild(1, this))

    fun addEventListener(vararg listeners: Any) {
        listeners.forEach { this.listeners += it as EventListener }
    }

    fun removeEventListener(vararg listeners: Any) {
        this.listeners.removeAll(listeners.toSet())
    }

    fun handle(event: GenericEvent) {
        listeners.forEach { it.onEvent(event) }
    }

    fun getUserById(id: String): User? = guilds.flatMap { it.members }.map { it.user }.find { it.id == id }

    fun getMutualGuilds(vararg users: User): List<Guild> = guilds.filter { guild -> users.all { guild.getMember(it) != null } }

    fun shutdown() {
        listeners.clear()
    }
}

class JDABuilder private constructor() {

    /**
     * build ignores the token given to createDefault and never logs in, unlike JDA, whose build
     * logs in with it.
     */
    fun build() = JDA()

    companion object {
        @JvmStatic
        fun createDefault(token: String) = JDABuilder()
    }
}
