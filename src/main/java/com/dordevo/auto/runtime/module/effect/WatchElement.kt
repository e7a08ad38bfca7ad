/*
 * Delegates to RuntimeModule.watch with the given widget node, passing proceed(block) as the
 * lambda, so the block runs only when and as often as watch invokes it, and its result is watch's
 * result.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.runtime.RuntimeModule
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class WatchElement(private val widgetNode: V8Object) : EffectElement() {

    override fun invoke(block: V8Function): Any? {
        val runtime = runtimeManager.currentRuntime
        return runtime.getModule(RuntimeModule.KEY).watch(widgetNode) {
            proceed(block)
        }
    }

}
