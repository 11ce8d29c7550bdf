/*
 * Lets code watch JDA events about one Discord entity: a user, member, message, text channel or
 * guild. It does this by building listeners that are passed to API.addEventListener as soon as
 * they are built. Each listener first filters by the reified event type T, then, in the
 * predicate-taking overloads, by the predicate. It then checks that the event concerns the entity
 * before calling the action. In expect, a counter is shared between the listener and a scheduled
 * timeout task, so the listener unregisters after enough events or runs a fallback when time runs
 * out.
 */
package com.quavavex.discore.extenstions.event

import com.quavavex.discore.API
import com.quavavex.discore.LOGGER
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import net.dv8tion.jda.api.entities.Guild
import net.dv8tion.jda.api.entities.ISnowflake
import net.dv8tion.jda.api.entities.Member
import net.dv8tion.jda.api.entities.Message
import net.dv8tion.jda.api.entities.TextChannel
import net.dv8tion.jda.api.entities.User
import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.events.channel.text.GenericTextChannelEvent
import net.dv8tion.jda.api.events.guild.GenericGuildEvent
import net.dv8tion.jda.api.events.guild.member.GenericGuildMemberEvent
import net.dv8tion.jda.api.events.message.GenericMessageEvent
import net.dv8tion.jda.api.events.message.guild.GenericGuildMessageEvent
import net.dv8tion.jda.api.events.user.GenericUserEvent
import net.dv8tion.jda.api.hooks.EventListener

/**
 * Matches events by the receiver's category: a User against GenericUserEvent, a Member against
 * GenericGuildMemberEvent, a Message by its id, a TextChannel against channel or guild-message
 * events, and a Guild against GenericGuildEvent. An event of type T outside that category logs a
 * warning and unregisters the listener, so a mismatched T stops the listener at its first such
 * event. A receiver of any other type never runs the action.
 */
inline fun <reified T : GenericEvent> ISnowflake.on(noinline action: (eventListener: EventListener, event: T) -> Unit): ExtendedListener<T> {
    // Captured so the anonymous listener can compare against the receiver, since this inside the
    // object refers to the listener itself.
    val entity = this
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T) {
                if (entity is User) {
                    if (event is GenericUserEvent) {
                        if (event.user == entity) action(this, event)
                    } else {
                        LOGGER.warn("Unrecognised event for entity type!")
                        unregister(this)
                    }
                } else if (entity is Member) {
                    if (event is GenericGuildMemberEvent) {
                        if (event.member == entity) action(this, event)
                    } else {
                        LOGGER.warn("Unrecognised event for entity type!")
                        unregister(this)
                    }
                } else if (entity is Message) {
                    if (event is GenericMessageEvent) {
                        // Compares ids rather than objects, so any event carrying this message's
                        // id matches, whatever Message instance it holds.
                        if (event.messageId == entity.id) action(this, event)
                    } else {
                        LOGGER.warn("Unrecognised event for entity type!")
                        unregister(this)
                    }
                } else if (entity is TextChannel) {
                    // A text channel accepts two separate event families, so both channel events
                    // and messages sent in it reach the action.
                    if (event is GenericTextChannelEvent) {
                        if (event.channel == entity) action(this, event)
                    } else if (event is GenericGuildMessageEvent) {
                        if (event.channel == entity) action(this, event)
                    } else {
                        LOGGER.warn("Unrecognised event for entity type!")
                        unregister(this)
                    }
                } else if (entity is Guild) {
                    if (event is GenericGuildEvent) {
                        if (event.guild == entity) action(this, event)
                    } else {
                        LOGGER.warn("Unrecognised event for entity type!")
                        unregister(this)
                    }
                }
            }
        }
    }.also {
        API.addEventListener(it)
    }
}

/**
 * Works like the overload above, except that the predicate runs on every event of type T before
 * the entity check, so it also sees events about other entities.
 */
inline fun <reified T : GenericEvent> ISnowflake.on(
    noinline predicate: (event: T) -> Boolean = { true },
    noinline action: (eventListener: EventListener, event: T) -> Unit
): ExtendedListener<T> {
    val entity = this
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T && predicate(event)) {
                runAction(entity, event, this, action)
            }
        }
    }.also {
        API.addEventListener(it)
    }
}

/**
 * With amount 3 and a 5 second timeout, the listener unregisters itself on the third matching
 * event. If only two have arrived when the timeout fires, timeoutAction runs and the listener is
 * unregistered. A timeout of 0 or less schedules nothing, so the listener stays until amount is
 * reached.
 */
inline fun <reified T : GenericEvent> ISnowflake.expect(
    noinline predicate: (event: T) -> Boolean = { true },
    amount: Int = 1,
    timeout: Long = 0,
    timeoutUnit: TimeUnit = TimeUnit.MILLISECONDS,
    noinline timeoutAction: () -> Unit = {},
    noinline action: (eventListener: EventListener, event: T) -> Unit
): ExtendedListener<T> {
    val entity = this
    // Written by the listener and read by the timeout task running on expectationPool, so it is
    // atomic.
    val callCount = AtomicInteger()
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T && predicate(event)) {
                runAction(entity, event, this) { listener, entityEvent ->
                    action(listener, entityEvent)
                    // Counts only the events about this entity, which runAction passes on.
                    // Uses >= so an amount of 0 or less still unregisters after the first counted
                    // event.
                    if (callCount.incrementAndGet() >= amount) unregister(this)
                }
            }
        }
    }.also {
        API.addEventListener(it)
        // Runs the timeout action if the expected amount wasn't reached in time
        if (timeout > 0) expectationPool.schedule(Runnable {
            // Once amount has been reached, the listener has already unregistered itself and this
            // task does nothing.
            if (callCount.get() < amount) {
                timeoutAction()
                unregister(it)
            }
        }, timeout, timeoutUnit)
    }
}

/**
 * Performs the entity check used by the predicate-taking on overload and by expect, with the same
 * branches as the inline check in the first on overload. The action receives the listener so it
 * can unregister itself, as expect does. Entities of other types fall through every branch, so the
 * action never runs and the listener stays registered.
 */
inline fun <T : GenericEvent> runAction(
    entity: ISnowflake,
    event: T,
    eventListener: EventListener,
    action: (eventListener: EventListener, event: T) -> Unit
) {
    if (entity is User) {
        if (event is GenericUserEvent) {
            if (event.user == entity) action(eventListener, event)
        } else {
            LOGGER.warn("Unrecognised event for entity type!")
            unregister(eventListener)
        }
    } else if (entity is Member) {
        if (event is GenericGuildMemberEvent) {
            if (event.member == entity) action(eventListener, event)
        } else {
            LOGGER.warn("Unrecognised event for entity type!")
            unregister(eventListener)
        }
    } else if (entity is Message) {
        if (event is GenericMessageEvent) {
            if (event.messageId == entity.id) action(eventListener, event)
        } else {
            LOGGER.warn("Unrecognised event for entity type!")
            unregister(eventListener)
        }
    } else if (entity is TextChannel) {
        if (event is GenericTextChannelEvent) {
            if (event.channel == entity) action(eventListener, event)
        } else if (event is GenericGuildMessageEvent) {
            if (event.channel == entity) action(eventListener, event)
        } else {
            LOGGER.warn("Unrecognised event for entity type!")
            unregister(eventListener)
        }
    } else if (entity is Guild) {
        if (event is GenericGuildEvent) {
            if (event.guild == entity) action(eventListener, event)
        } else {
            LOGGER.warn("Unrecognised event for entity type!")
            unregister(eventListener)
        }
    }
}
