package com.quavavex.discore.module

import com.quavavex.discore.getManifest
import java.io.File
import java.net.URLClassLoader

/**
 * By default modules live in a "modules" folder in the running code's class folder, or beside its jar.
 */
class ModuleManager(val directory: File = File(File(ModuleManager::class.java.protectionDomain.codeSource.location.path).let { if (it.isFile) it.parentFile else it }, "modules")) {

    val moduleList = mutableMapOf<Module, ClassLoader>()

    init {
        // mkdirs also creates any missing parent folders.
        if (!directory.exists() || !directory.isDirectory) directory.mkdirs()
    }

    fun load(fileName: String) {
        val file = File(directory, fileName)
        // A missing file is skipped silently.
        if (!file.exists()) return

        val cl = URLClassLoader(arrayOf(file.toURI().toURL()))
        val url = file.toURI().toURL()
        val mf = url.getManifest()
        val mainClassName = mf.getValue("Main-Class")
        val moduleClass = cl.loadClass(mainClassName)
        // Main classes that do not implement Module are ignored, and their class loader closed.
        if (!Module::class.java.isAssignableFrom(moduleClass)) return cl.close()
        // The module class needs a no-argument constructor.
        val subModule = moduleClass.getDeclaredConstructor().newInstance() as Module

        subModule.load()
        moduleList[subModule] = cl
    }

    fun unload(module: Module) {
        module.unload()
        val cl = moduleList[module] ?: return
        moduleList.remove(module)
        (cl as URLClassLoader).close()
    }

}
