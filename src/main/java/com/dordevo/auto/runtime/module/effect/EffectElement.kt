package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.core.runtimeManager
import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.eclipsesource.v8.V8Function

abstract class EffectElement {

    var nextElement: EffectElement? = null

    /**
     * Appends at the tail recursively, so elements run in the order joined.
     */
    fun join(effectElement: EffectElement) {
        nextElement?.join(effectElement) ?: let {
            nextElement = effectElement
        }
    }

    /**
     * 调用或下一个节点的[invoke]或由本节点[invoke]结束调用
     */
    abstract fun invoke(block: V8Function): Any?

    /** Runs the next element, or the block itself where this one is the last, once, whatever the block returns. */
    protected fun proceed(block: V8Function): Any? = nextElement.let {
        if (it != null) it.invoke(block) else block.call(null, runtimeManager.currentRuntime.runtime.arrayOf())
    }
}
