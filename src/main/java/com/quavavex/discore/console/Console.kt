/*
 * run loops until shutdown clears the volatile flag, checked after each handled line, or until
 * readLine returns null at end of input.
 */
package com.quavavex.discore.console

import com.quavavex.discore.LOGGER

/**
 * Reads console commands from standard input until shut down or the input ends
 */
object Console {

    @Volatile
    private var running = false

    fun run() {
        running = true
        while (running) {
            val line = readLine() ?: break
            if (!ConsoleCommandHandler.handleCommand(line)) LOGGER.info("Unknown command: $line")
        }
    }

    fun shutdown() {
        running = false
    }
}
