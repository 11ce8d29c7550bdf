// Stand-in for JDA 4.x (no registry here serves it): only the members this project calls.
package net.dv8tion.jda.api.requests

/**
 * A request to Discord, carried out when queued
 */
class RestAction<T>(private val request: () -> T) {
    fun queue() {
        // Runs at once; JDA's queue is asynchronous.
        request()
    }
}
