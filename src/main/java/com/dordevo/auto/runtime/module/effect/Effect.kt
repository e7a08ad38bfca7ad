/*
 * Builds an effect chain from chained JavaScript calls and then runs a script block inside it.
 * Each setter appends one element to the list that starts at startElement and returns mV8Object,
 * so that calls like globalDelay(...).screenOn().body(fn) keep extending the same chain. Elements
 * run in the order they were joined, and each wraps every element after it. body must come last,
 * because it starts the run and nothing joined afterwards takes part in that run.
 */
package com.dordevo.auto.runtime.module.effect

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.effect.inter.EffectAction
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

class Effect constructor(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime),
    EffectAction {

    /**
     * Head of the chain that every join call extends; the list keeps growing as long as this
     * Effect object is reused from JavaScript.
     */
    private val startElement = StartElement()

    /**
     * The first argument must be an Int, or checkNotNull throws. The restore flag is true unless
     * the second argument is exactly false, so passing (500) or (500, null) both restore the old
     * delay afterwards.
     */
    override fun globalDelay(vararg _params: Any?): V8Object {
        startElement.join(
            GlobalDelayElement(checkNotNull(_params.firstOrNull() as? Int), _params.getOrNull(1) != false)
        )
        return mV8Object
    }

    override fun globalTimeout(vararg _params: Any?): V8Object {
        startElement.join(
            GlobalTimeoutElement(checkNotNull(_params.firstOrNull() as? Int), _params.getOrNull(1) != false)
        )
        return mV8Object
    }

    /**
     * All arguments are passed through to screenAcquire unchanged, and the third argument decides
     * whether the screen is released afterwards.
     */
    override fun screenAcquire(vararg _params: Any?): V8Object {
        startElement.join(
            ScreenAcquireElement(_params, _params.getOrNull(2) != false)
        )
        return mV8Object
    }

    override fun screenOn(vararg _params: Any?): V8Object {
        startElement.join(
            ScreenOnElement(_params.firstOrNull() != false)
        )
        return mV8Object
    }

    override fun screenUnlock(vararg _params: Any?): V8Object {
        startElement.join(
            ScreenUnlockElement(_params.firstOrNull() != false)
        )
        return mV8Object
    }

    override fun disableSoftKeyboard(vararg _params: Any?): V8Object {
        startElement.join(
            SoftKeyboardElement(_params.firstOrNull() != false)
        )
        return mV8Object
    }

    /**
     * twin gives the element its own handle to the widget node object, separate from the argument
     * handle.
     */
    override fun watch(widgetNode: V8Object): V8Object {
        startElement.join(
            WatchElement(widgetNode.twin())
        )
        return mV8Object
    }

    override fun combine(): V8Object {
        startElement.join(
            CombineElement()
        )
        return mV8Object
    }

    override fun notCombine(): V8Object {
        startElement.join(
            NotCombineElement()
        )
        return mV8Object
    }

    override fun stick(appOrPackageName: String): V8Object {
        startElement.join(
            StickElement(appOrPackageName)
        )
        return mV8Object
    }

    /**
     * Runs the whole chain, starting from startElement, and returns whatever the chain returns.
     */
    override fun body(block: V8Function): Any? = startElement.invoke(block)
}
