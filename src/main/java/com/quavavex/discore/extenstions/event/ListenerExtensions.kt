/*
 * Helpers that build JDA event listeners which pass only events of the reified type T, and
 * optionally those a predicate accepts, to an action that receives the listener itself. listener
 * only builds one, while on and expect also add it to the JDA instance. expect removes its
 * listener after a set number of matching events or, when a timeout is given, when the timeout
 * runs on a shared scheduler with too few matches. Removal goes through API.
 */
package com.quavavex.discore.extenstions.event

import com.quavavex.discore.API
import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.events.GenericEvent
import net.dv8tion.jda.api.hooks.EventListener
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * One thread runs every expect timeout, so a slow timeout action delays the others.
 */
val expectationPool: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

inline fun <reified T : GenericEvent> listener(crossinline action: EventListener.(event: T) -> Unit): ExtendedListener<T> {
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T) {
                action(this, event)
            }
        }
    }
}

fun EventListener.unregister() {
    API.removeEventListener(this)
}

@JvmName("unregisterListener")
fun unregister(listener: EventListener) = listener.unregister()

inline fun <reified T : GenericEvent> JDA.on(crossinline action: EventListener.(event: T) -> Unit): ExtendedListener<T> {
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T) {
                action(this, event)
            }
        }
    }.also { addEventListener(it) }
}

inline fun <reified T : GenericEvent> JDA.on(crossinline predicate: (event: T) -> Boolean, crossinline action: EventListener.(event: T) -> Unit): ExtendedListener<T> {
    return object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T) {
                if (predicate(event)) {
                    action(this, event)
                }
            }
        }
    }.also { addEventListener(it) }
}

inline fun <reified T : GenericEvent> JDA.expect(crossinline predicate: (event: T) -> Boolean = { true }, amount: Int = 1, timeout: Long = 0, timeoutUnit: TimeUnit = TimeUnit.MILLISECONDS, crossinline timeoutAction: () -> Unit = {}, crossinline action: EventListener.(event: T) -> Unit): ExtendedListener<T> {
    // Counts matching events whose action has run; both the listener and the timeout task read it.
    val callCount = AtomicInteger()
    val listener = object : ExtendedListener<T> {
        override fun onEvent(event: GenericEvent) {
            if (event is T) {
                if (predicate(event)) {
                    action(this, event)
                    // With amount 2, the second matching event runs the action, brings the count
                    // to 2 and removes the listener.
                    if (callCount.incrementAndGet() >= amount) unregister()
                }
            }
        }
    }
    addEventListener(listener)
    // A timeout of 0 or less schedules nothing, so the listener stays until amount is reached.
    if (timeout > 0) {
        expectationPool.schedule({
            if (callCount.get() < amount) {
                timeoutAction()
                listener.unregister()
            }
        }, timeout, timeoutUnit)
    }
    return listener
}
