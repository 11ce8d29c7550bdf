/*
 * Holds a text file's lines in an editable list; save writes them back joined by newlines, and
 * reload replaces them from disk.
 */
package com.quavavex.discore.storage

import java.io.File

class TxtFile(filename: String) {

    private val file: File
    val values: MutableList<String>

    init {
        file = File(filename)

        if (!file.exists()) file.createNewFile()
        values = file.readLines().toMutableList()
    }

    fun save() {
        file.writeText(values.joinToString("\n"))
    }

    fun reload() {
        values.clear()
        values.addAll(file.readLines())
    }

}
