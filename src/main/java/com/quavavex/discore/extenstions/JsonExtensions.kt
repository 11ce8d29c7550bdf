package com.quavavex.discore.extenstions

import org.json.JSONObject

/**
 * Looks up a value by a colon-separated key path, descending into nested objects where possible
 */
fun JSONObject.getComplex(key: String): Any? {
    val components = key.split(":")
    var currentObj = this
    var lastKey = components[0]
    components.forEachIndexed { index, it ->
        lastKey = it
        // Missing or non-object components are skipped, so later components are looked up at the
        // same level.
        if (index < components.lastIndex && currentObj.has(it)) if (currentObj[it] is JSONObject) currentObj = currentObj.getJSONObject(it)
    }

    return if (currentObj.has(lastKey)) currentObj[lastKey] else null
}
