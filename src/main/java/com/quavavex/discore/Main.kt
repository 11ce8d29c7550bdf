/*
 * Runs the bot: login sets API from config.toml, the stop command is registered, each jar in the
 * module directory is loaded, and Console.run then blocks on standard input. Once it returns,
 * every module is unloaded before the JDA client and the expectation pool are shut down.
 */
@file:JvmName("Main")

package com.quavavex.discore

import com.quavavex.discore.console.Console
import com.quavavex.discore.console.ConsoleCommandHandler
import com.quavavex.discore.console.default_.StopCommand
import com.quavavex.discore.extenstions.event.expectationPool
import com.quavavex.discore.module.ModuleManager
import com.quavavex.discore.storage.TomlFile
import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.JDABuilder
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.File
import java.net.URL
import java.util.jar.Attributes
import java.util.jar.JarInputStream

lateinit var API: JDA
val LOGGER: Logger = LoggerFactory.getLogger("Disbot")

/**
 * The main attributes of the manifest of the jar at this URL
 */
fun URL.getManifest(): Attributes = JarInputStream(openStream()).use { it.manifest.mainAttributes }

/**
 * Logs in with the bot token from the given config file, which is written with its defaults on first run
 */
fun login(config: File) {
    // Tested before TomlFile is built, so the default is saved only when no config file existed.
    val firstRun = !config.exists()
    val toml = TomlFile(config.path, "token = \"\"")
    if (firstRun) toml.save()
    API = JDABuilder.createDefault(toml.get("token", "")).build()
}

fun main() {
    login(File("config.toml"))
    ConsoleCommandHandler.registerCommand("stop", StopCommand())
    val moduleManager = ModuleManager()
    moduleManager.directory.listFiles { file -> file.extension == "jar" }?.forEach { moduleManager.load(it.name) }
    Console.run()
    // The keys are copied first because unload removes the module from moduleList, as BotTest
    // checks.
    moduleManager.moduleList.keys.toList().forEach(moduleManager::unload)
    API.shutdown()
    expectationPool.shutdownNow()
}
