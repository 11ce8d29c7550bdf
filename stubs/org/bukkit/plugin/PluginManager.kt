// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit.plugin

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import java.lang.reflect.Method

class PluginManager {

    private val handlers = mutableListOf<Pair<Listener, Method>>()

    /**
     * Registers the listener's @EventHandler methods, each taking one event
     */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterCount == 1 }
            .forEach { handlers += listener to it }
    }

    /**
     * Hands the event to every registered method that takes it
     */
    fun callEvent(event: Event) {
        // A handler's exception propagates here, wrapped by reflection; Bukkit logs it and goes
        // on.
        handlers.filter { (_, method) -> method.parameterTypes[0].isInstance(event) }
            .forEach { (listener, method) -> method.invoke(listener, event) }
    }
}
