/*
 * onEnable sets PLUGIN first, since AccountLinker reads PLUGIN.dataFolder, and creates that folder
 * so login can save config.toml there before the two listeners are built.
 */
package com.quavavex.diskit

import com.quavavex.discore.login
import com.quavavex.diskit.listener.dsc.UserNickname
import com.quavavex.diskit.listener.mc.PlayerJoinListener
import org.bukkit.plugin.java.JavaPlugin
import java.io.File

lateinit var PLUGIN: Diskit

class Diskit : JavaPlugin() {

    override fun onEnable() {
        PLUGIN = this
        dataFolder.mkdirs()
        login(File(dataFolder, "config.toml"))
        PlayerJoinListener()
        UserNickname()
    }
}
