// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.events

interface GenericEvent
