package com.quavavex.discore.console

/**
 * Functional interface offering an execution interface for console commands
 */
fun interface ConsoleCommand {

    /**
     * Called when a command has been ran from the console
     *
     * @param command command executed
     */
    fun handleCommand(command: String)
}
