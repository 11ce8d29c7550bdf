/*
 * Checks the bot end to end and in parts: Main runs in child JVMs fed scripted input,
 * ModuleManager loads and unloads jars from a temporary folder, ConsoleCommandHandler matches
 * labels and aliases, and log lines are captured from System.out. TestModule records calls for
 * in-process checks and prints them for the child runs.
 */
package com.quavavex.discore

import com.quavavex.discore.console.ConsoleCommandHandler
import com.quavavex.discore.module.Module
import com.quavavex.discore.module.ModuleManager
import com.quavavex.discore.storage.TomlFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import org.slf4j.LoggerFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.concurrent.TimeUnit
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest

class BotTest {

    class TestModule : Module {
        override fun load() {
            calls += "load"
            println("TestModule load")
        }

        override fun unload() {
            calls += "unload"
            println("TestModule unload")
        }

        companion object {
            val calls = mutableListOf<String>()
        }
    }

    /**
     * Writes a jar holding only a manifest naming mainClass and an empty marker.txt.
     */
    private fun jar(file: File, mainClass: String) {
        val manifest = Manifest()
        manifest.mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
        manifest.mainAttributes[Attributes.Name.MAIN_CLASS] = mainClass
        JarOutputStream(file.outputStream(), manifest).use { it.putNextEntry(JarEntry("marker.txt")) }
    }

    @Test
    fun `the bot writes its config, loads its modules, answers unknown commands and ends with 0 on stop or end of input`(@TempDir dir: File) {
        // The default module directory; its parent below is taken as the classpath root of the
        // compiled classes, and the jar is removed in the finally block.
        val moduleJar = File(ModuleManager().directory, "test-module.jar")
        jar(moduleJar, TestModule::class.java.name)
        // The second run starts from a packaged jar, whose module folder lies beside it.
        val classes = moduleJar.parentFile.parentFile
        val botJar = File(dir, "bot.jar")
        JarOutputStream(botJar.outputStream()).use { out ->
            classes.walk().filter { it.isFile && it != moduleJar }.forEach {
                out.putNextEntry(JarEntry(it.relativeTo(classes).invariantSeparatorsPath))
                it.inputStream().use { input -> input.copyTo(out) }
            }
        }
        // The packaged run finds its modules in this folder beside bot.jar, in the working
        // directory.
        jar(File(dir, "modules").apply { mkdirs() }.resolve("test-module.jar"), TestModule::class.java.name)
        val classPath = System.getProperty("java.class.path")
        try {
            // The first run must stop at stop and never read the line after it; the second, with
            // the classes root replaced by bot.jar in the classpath, has no stop and ends only
            // when input runs out.
            for ((input, cp) in listOf("nope\nstop\nnope again\n" to classPath, "nope\n" to classPath.replace(classes.path, botJar.path))) {
                val java = File(System.getProperty("java.home"), "bin/java").path
                val process = ProcessBuilder(java, "-cp", cp, "com.quavavex.discore.Main")
                    .directory(dir).redirectErrorStream(true).start()
                process.outputStream.use { it.write(input.toByteArray()) }
                // Stderr is merged in, so this one read drains all output; it returns when the
                // child closes its output, and waitFor only confirms the exit.
                val output = process.inputStream.bufferedReader().readText()
                assertTrue(process.waitFor(30, TimeUnit.SECONDS))
                assertEquals(0, process.exitValue())
                // Load followed by a log line shows modules load before commands are read; ending
                // on unload shows unloading is the last output.
                assertTrue(output.contains("TestModule load\n[") && output.endsWith("TestModule unload\n"), output)
                assertTrue(output.contains("[Disbot] Unknown command: nope\n"), output)
                assertFalse(output.contains("nope again"), output)
            }
        } finally {
            moduleJar.delete()
        }
        // Main ran with dir as its working directory, so the first run saved its config there.
        assertEquals("", TomlFile(File(dir, "config.toml").path).get("token"))
    }

    @Test
    fun `a module jar is loaded and kept with its class loader, then unloaded, and others are skipped`(@TempDir dir: File) {
        // The jar holds no classes, so TestModule comes from the test's classpath and its calls
        // land in the TestModule.calls read here.
        jar(File(dir, "module.jar"), TestModule::class.java.name)
        jar(File(dir, "other.jar"), "java.lang.String")
        val manager = ModuleManager(dir)
        // A missing jar and a jar whose Main-Class is no Module must be skipped without throwing.
        manager.load("missing.jar")
        manager.load("other.jar")
        manager.load("module.jar")
        val (module, loader) = manager.moduleList.entries.single()
        assertEquals(listOf("load"), TestModule.calls)
        assertNotNull(loader.getResource("marker.txt"))

        manager.unload(module)
        assertEquals(listOf("load", "unload"), TestModule.calls)
        assertTrue(manager.moduleList.isEmpty())
        assertNull(loader.getResource("marker.txt"))
    }

    @Test
    fun `commands answer to their label and aliases, and a taken label or alias is refused`() {
        val ran = mutableListOf<String>()
        // The command receives the word typed, label or alias, as ran shows.
        ConsoleCommandHandler.registerCommand("greet", { ran += it }, "hello")
        assertTrue(ConsoleCommandHandler.handleCommand("greet"))
        assertTrue(ConsoleCommandHandler.handleCommand("hello"))
        assertFalse(ConsoleCommandHandler.handleCommand("wave"))
        assertEquals(listOf("greet", "hello"), ran)

        assertThrows<IllegalStateException> { ConsoleCommandHandler.registerCommand("greet", {}) }
        // Refused although wave is free, because its alias hello is taken.
        assertThrows<IllegalStateException> { ConsoleCommandHandler.registerCommand("wave", {}, "hello") }
    }

    @Test
    fun `dotted loggers come out under short names, warnings and errors carry their level, debug is dropped`() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(out, true))
        try {
            LoggerFactory.getLogger("a.b.Thing").info("plain")
            LoggerFactory.getLogger("a.b.Thing").warn("careful {}", 1)
            LoggerFactory.getLogger("net.dv8tion.jda.Requester").error("failed")
            LoggerFactory.getLogger("a.b.Thing").debug("hidden")
            LOGGER.debug("hidden")
        } finally {
            System.setOut(console)
        }
        // Drops everything up to the first "] ", so "P] [THING] plain" keeps "[THING] plain"
        // whatever P is.
        val lines = out.toString().lines().filter { it.isNotEmpty() }.map { it.substringAfter("] ") }
        // a.b.Thing shows as its last part in capitals, the JDA logger as JDA, {} is filled with
        // 1, and no debug line appears.
        assertEquals(listOf("[THING] plain", "[THING] WARN careful 1", "[JDA] ERROR failed"), lines)
    }
}
