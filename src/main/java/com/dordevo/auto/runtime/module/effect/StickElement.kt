/*
 * Runs the rest of the chain inside RuntimeModule.stick for the given app or package name,
 * returning whatever stick returns, since proceed is deferred into stick's lambda.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function

/**
 * 坚持前台
 */
class StickElement(
    private val appOrPackageName: String
) : EffectElement() {

    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime

        return runtime.getModule(RuntimeModule.KEY).stick(appOrPackageName) {
            proceed(block)
        }
    }

}
