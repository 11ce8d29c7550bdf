package com.quavavex.discore.console

import org.slf4j.LoggerFactory

/**
 * Handles console commands
 */
object ConsoleCommandHandler {

    private val logger = LoggerFactory.getLogger("Disbot")
    private val commands = mutableMapOf<String, ConsoleCommand?>()

    /**
     * Executes a command ran from the console
     *
     * @param command command to be ran
     * @return true if a command was found, false otherwise
     */
    fun handleCommand(command: String): Boolean {
        logger.debug("Ran command: $command")
        // Matching uses the whole input string, so a command followed by arguments is not found
        // and returns false.
        return if (commands.containsKey(command)) {
            commands[command]?.handleCommand(command)
            true
        } else false
    }

    /**
     * Registers a new console command
     *
     * @param label command label
     * @param handler command handler
     * @param aliases command aliases, optional
     */
    fun registerCommand(label: String, handler: ConsoleCommand, vararg aliases: String) {
        if (commands.containsKey(label)) error("Command with label \"$label\" already exists!")
        // A clashing alias throws before the label or any alias is stored.
        aliases.forEach { if (commands.containsKey(it)) error("Command with alias \"$it\" already exists!") }
        commands[label] = handler
        aliases.forEach {
            if (commands.containsKey(it)) error("Command with alias \"$it\" already exists!")
            commands[it] = handler
        }
    }
}
