package com.dordevo.auto.runtime.module.find

import com.dordevo.auto.model.internal.OcrResult
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.item.needscreen.Click
import com.dordevo.auto.runtime.model.action.item.needscreen.DoubleClick
import com.dordevo.auto.runtime.model.action.item.needscreen.LongClick
import com.dordevo.auto.runtime.model.params.ClickParams
import com.dordevo.auto.runtime.model.params.DoubleClickParams
import com.dordevo.auto.runtime.model.params.LongClickParams
import com.dordevo.auto.runtime.model.params.PressMode
import com.dordevo.auto.runtime.module.TerminalJsObject
import com.dordevo.auto.runtime.module.find.inter.ocr.OcrResultAction
import com.dordevo.auto.runtime.module.find.inter.ocr.OcrResultProperty
import com.eclipsesource.v8.V8Object

/**
 * One recognised text on the screen. There is no node behind it, so presses are simulated at the
 * centre of its bounds; a delay() set before is spent once by the next press.
 */
class OcrImpl(
    melodyRuntime: MelodyRuntime,
    val ocrResult: OcrResult,
) : TerminalJsObject(melodyRuntime), OcrResultProperty, OcrResultAction {

    override fun bounds(): V8Object {
        return V8Object(runtime).also {
            it.add("left", ocrResult.bounds.left)
            it.add("top", ocrResult.bounds.top)
            it.add("right", ocrResult.bounds.right)
            it.add("bottom", ocrResult.bounds.bottom)
        }
    }

    override fun text(): String = ocrResult.text

    private fun pressMode() = PressMode.Simulate(ocrResult.bounds.centerX(), ocrResult.bounds.centerY())

    /**
     * Runs the press as the other script actions do, through the combiner, so it logs and takes
     * part in combine/assert like they do.
     */
    private fun press(perform: () -> Ship<Boolean>): Boolean {
        return melodyRuntime.combinerInvokeDecor.invoke(InvokeTask<Boolean>().body {
            it.load(perform())
        }).successValue == true
    }

    // The text was read from the screenshot, so whatever covers it is what the user sees: window
    // cover and widget state are not checked, and there is no node to find again for a retry.
    override fun click(): Boolean = press {
        Click(ClickParams(pressMode(), true, false, true, false, true, true, true, delayImpl.delayMillis)).perform()
    }

    override fun doubleClick(): Boolean = press {
        DoubleClick(DoubleClickParams(pressMode(), true, false, true, false, true, true, true, delayImpl.delayMillis)).perform()
    }

    override fun longClick(): Boolean = press {
        LongClick(LongClickParams(pressMode(), true, false, true, false, true, true, true, delayImpl.delayMillis)).perform()
    }

    override fun toString(): String = ocrResult.toString()
}
