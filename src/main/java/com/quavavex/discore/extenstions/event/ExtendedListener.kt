package com.quavavex.discore.extenstions.event

import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.hooks.EventListener

/**
 * onEvent still receives every GenericEvent; T does not narrow which events arrive.
 */
interface ExtendedListener<T : GenericEvent> : EventListener {
    override fun onEvent(event: GenericEvent)
}
