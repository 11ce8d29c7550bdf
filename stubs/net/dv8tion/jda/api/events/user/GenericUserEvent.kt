// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events.user

import net.dv8tion.jda.api.entities.User
import net.dv8tion.jda.api.events.GenericEvent

open class GenericUserEvent(val user: User) : GenericEvent
