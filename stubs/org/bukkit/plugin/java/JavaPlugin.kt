// Stand-in for the Bukkit API (no registry here serves it): only the members this project calls.
package org.bukkit.plugin.java

import java.io.File

abstract class JavaPlugin {

    /**
     * The plugin's own folder for its files, set by the server before enabling it
     */
    lateinit var dataFolder: File

    open fun onEnable() {}

    open fun onDisable() {}
}
