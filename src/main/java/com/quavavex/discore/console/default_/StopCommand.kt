/*
 * Console command that shuts down the console whenever it runs.
 */
package com.quavavex.discore.console.default_

import com.quavavex.discore.console.Console
import com.quavavex.discore.console.ConsoleCommand

class StopCommand : ConsoleCommand {

    /**
     * The command text is ignored, so every alias registered for it behaves alike.
     */
    override fun handleCommand(command: String) {
        Console.shutdown()
    }
}
