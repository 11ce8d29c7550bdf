/*
 * Round-trips the storage classes through temporary files: TomlFile is built from defaults,
 * changed with set, saved and read back under other defaults; TxtFile is saved, reloaded and
 * reset. It also walks JSON paths with getComplex.
 */
package com.quavavex.discore

import com.quavavex.discore.extenstions.getComplex
import com.quavavex.discore.storage.TomlFile
import com.quavavex.discore.storage.TxtFile
import org.json.JSONObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class LibraryTest {

    @Test
    fun `a saved toml file reads back to the same keys and values`(@TempDir dir: File) {
        val path = File(dir, "config.toml").path
        // No file exists yet, so this default is the content, with table a, its sub-table a.b,
        // then table db last.
        val toml = TomlFile(path, "name = \"n\"\nlist = [1, \"x\\\"y\", 07:32:00]\nwhen = 1979-05-27T07:32:00Z\n[a]\nx = 1\n[a.b]\ny = 2\n[db]\nport = 5\n")
        // set returns the old value: null for a new key and, for a.x below, 1L, integers reading
        // as Long.
        assertNull(toml.set("newkey", 3))
        toml.set("text", "say \"hi\" \\ \n")
        assertEquals(1L, toml.set("a.x", 4))
        toml.save()

        // The saved file now exists, so its values win over this default.
        val read = TomlFile(path, "name = \"default\"")
        // Seven top-level keys: name, list, when, a, db, newkey and text; each table counts once.
        assertEquals(7, read.size())
        assertEquals("n", read.get("name"))
        assertEquals("say \"hi\" \\ \n", read.get("text"))
        assertEquals(toml.get<Any>("when").toString(), read.get<Any>("when").toString())
        assertEquals(toml.get<List<Any>>("list").toString(), read.get<List<Any>>("list").toString())
        assertEquals(4L, read.get("a.x"))
        assertEquals(2L, read.get("a.b.y"))
        assertEquals(5L, read.get("db.port"))
        assertEquals(3L, read.get("newkey"))
        // Under TOML a key written after the [db] header belongs to db, so this checks newkey
        // stayed top-level through save.
        assertNull(read.get("db.newkey"))
        assertEquals("d", read.get("missing", "d"))
        assertEquals(7L, TomlFile("x = 7".byteInputStream()).get("x"))
    }

    @Test
    fun `txt file lines are saved and reloaded`(@TempDir dir: File) {
        val path = File(dir, "lines.txt").path
        val txt = TxtFile(path)
        txt.values += listOf("one", "two")
        txt.save()
        assertEquals(listOf("one", "two"), TxtFile(path).values)

        txt.values += "unsaved"
        txt.reload()
        assertEquals(listOf("one", "two"), txt.values)
    }

    @Test
    fun `getComplex follows a colon path to values and objects`() {
        val json = JSONObject("""{"a":{"b":{"c":1},"d":2}}""")
        assertEquals(1, json.getComplex("a:b:c"))
        assertEquals(2, json.getComplex("a:d"))
        assertSame(json.getJSONObject("a").getJSONObject("b"), json.getComplex("a:b"))
        assertSame(json.getJSONObject("a"), json.getComplex("a"))
        assertNull(json.getComplex("a:e"))
    }
}
