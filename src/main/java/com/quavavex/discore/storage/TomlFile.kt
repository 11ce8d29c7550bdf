/*
 * Marks a JDA EventListener with an event type T; onEvent still receives any GenericEvent.
 */
package com.quavavex.discore.storage

import com.github.jezza.Toml
import com.github.jezza.TomlArray
import com.github.jezza.TomlTable
import java.io.File
import java.io.InputStream
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor
import java.time.temporal.TemporalQueries

class TomlFile {

    /**
     * Null only for a table read from a stream.
     */
    private val file: File?
    private val toml: TomlTable

    constructor(input: InputStream) {
        file = null

        val string = input.reader().readText()
        // Empty input is not parsed; it becomes a new empty table.
        toml = if (string.isEmpty()) {
            TomlTable()
        } else {
            Toml.from(string.reader())
        }
    }

    constructor(fileName: String) {
        file = File(fileName)

        if (!file.exists()) file.createNewFile()

        val fileString = file.readText()
        toml = if (fileString.isEmpty()) {
            TomlTable()
        } else {
            Toml.from(file.inputStream())
        }
    }

    constructor(fileName: String, defaults: String) {
        file = File(fileName)

        if (!file.exists()) file.createNewFile()

        val fileString = file.readText()
        // The defaults are only parsed here, not written; they reach the file on the first save.
        toml = if (fileString.isEmpty()) {
            Toml.from(defaults.reader())
        } else {
            Toml.from(file.inputStream())
        }
    }

    fun save() {
        if (file == null) return

        if (!file.exists()) file.createNewFile()
        val sb = StringBuilder()
        export(sb, toml)
        // Trimming drops the newline export puts before the root table and the blank lines after
        // the last entry, so {name = "x", db = {port = 1}} is written as name = "x", a blank line,
        // [db], then port = 1.
        file.writeText(sb.toString().trim())
    }

    private fun export(sb: StringBuilder, obj: Any?, prefix: String = "") {
        if (obj !is TomlArray) sb.append("\n")

        if (obj is TomlTable) {
            // Plain entries come first, so that none of them lands in a table written before it.
            for (entry in obj.entrySet().sortedBy { it.value is TomlTable }) {
                // Nested tables become "[path.key]" sections with their entries written after the
                // header.
                if (entry.value is TomlTable) {
                    sb.append("\n")
                    sb.append("[").append(prefix).append(entry.key).append("]")
                    // The prefix grows with each level, so a table b inside table a gets the
                    // header [a.b].
                    export(sb, entry.value, "$prefix${entry.key}.")
                    continue
                }
                sb.append(entry.key).append(" = ")
                when (val value = entry.value) {
                    is TomlArray -> export(sb, value)
                    is String -> sb.append("\"").append(escape(value)).append("\"")
                    is TemporalAccessor -> sb.append(dateTime(value))
                    else -> sb.append(value)
                }
                sb.append("\n")
            }
            sb.append("\n")
        } else if (obj is TomlArray) {
            sb.append("[")
            obj.forEachIndexed { index, it ->
                when (it) {
                    is TomlArray -> export(sb, it)
                    is String -> sb.append("\"").append(escape(it)).append("\"")
                    is TemporalAccessor -> sb.append(dateTime(it))
                    else -> sb.append(it)
                }
                // A separator follows every element but the last, giving [1, 2, 3].
                if (index + 1 < obj.size) sb.append(", ")
            }
            sb.append("]")
        }
    }

    /**
     * Backslashes, quotes and control characters become \uXXXX escapes, which the parser reads back
     */
    private fun escape(value: String) = value.replace(Regex("[\\\\\"\\x00-\\x1F\\x7F]")) { "\\u%04X".format(it.value[0].code) }

    /**
     * A TOML date, time or date-time, such as 1979-05-27T07:32:00Z, with seconds always written
     */
    private fun dateTime(value: TemporalAccessor) = listOfNotNull(
        value.query(TemporalQueries.localDate()),
        value.query(TemporalQueries.localTime())?.let(DateTimeFormatter.ISO_LOCAL_TIME::format)
    ).joinToString("T") + (value.query(TemporalQueries.offset()) ?: "")

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T {
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the value.
        return toml.get(key) as T
    }

    fun <T> get(key: String, default: T): T {
        // The default replaces a null result from get.
        return get<T>(key) ?: default
    }

    fun set(key: String, value: Any): Any? {
        return toml.put(key, value)
    }

    fun size(): Int {
        return toml.size()
    }

}
