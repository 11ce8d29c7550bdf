package com.quavavex.discore.module

/**
 * Implemented by the Main-Class of a module jar
 */
interface Module {

    /**
     * Called when the module has been loaded
     */
    fun load()

    /**
     * Called when the module is being unloaded
     */
    fun unload()
}
