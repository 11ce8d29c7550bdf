/*
 * Each test enables the plugin into a new temporary plugins folder whose links.txt links one
 * random UUID to Discord id 42, then drives it with host commands and reads the guild's nicknames.
 */
package com.quavavex.diskit

import com.quavavex.discore.API
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import standin.enable
import standin.hostCommand
import java.io.File
import java.util.UUID

class DiskitTest {

    @TempDir
    lateinit var plugins: File
    private val linked = UUID.randomUUID()

    private fun nicknames() = API.guilds.first().members.map { it.nickname }

    @BeforeEach
    fun start() {
        File(plugins, "Diskit").mkdirs()
        File(plugins, "Diskit/links.txt").writeText("$linked 42\n")
        assertSame(enable(plugins), PLUGIN)
        // login in onEnable builds a new JDA, so each test starts with only these two members, 42
        // linked and 7 not.
        hostCommand("user 42 alice")
        hostCommand("user 7 bob")
    }

    @Test
    fun `enabling logs in from the plugin's own config, written on first run`() {
        assertEquals("token = \"\"", File(plugins, "Diskit/config.toml").readText())
        assertEquals(listOf(42L, 7L), API.guilds.first().members.map { it.idLong })
    }

    @Test
    fun `a linked player joining sets the member's nickname, an unlinked one changes nothing`() {
        hostCommand("join Steve $linked")
        hostCommand("join Alex ${UUID.randomUUID()}")
        assertEquals(listOf("Steve", null), nicknames())
    }

    @Test
    fun `a linked member's nickname change is set back, an unlinked member's stays`() {
        hostCommand("join Steve $linked")
        // The change to "other" is set back to the linked player's name, while bob's change stays.
        hostCommand("nick 42 other")
        hostCommand("nick 7 bobby")
        assertEquals(listOf("Steve", "bobby"), nicknames())
    }
}
