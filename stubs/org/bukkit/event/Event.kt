// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit.event

abstract class Event

interface Listener

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler
