package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.eclipsesource.v8.V8Function

class StartElement : EffectElement() {

    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime

        // The block runs directly when there is no next element.
        return proceed(block)
    }

}
