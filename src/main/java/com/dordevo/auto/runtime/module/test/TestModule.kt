/*
 * Gives script a diagnostic test call that writes out how many entries the find module's view
 * cache currently holds.
 */
package com.dordevo.auto.runtime.module.test

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.find.FindModule
import com.dordevo.auto.util.LsLog

class TestModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), TestAction {


    override fun test() {
        // Reads another module's state through the runtime's module lookup by key.
        val viewCache = melodyRuntime.getModule(FindModule.KEY).viewCache
        LsLog.e(viewCache.size)
    }

    companion object KEY : Key<TestModule>("test")

}
