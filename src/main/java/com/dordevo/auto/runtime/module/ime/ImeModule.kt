/*
 * Exposes input-method operations to the script runtime: deleting, enabling the runtime's own
 * input method, typing text, pressing the action key and reading the default input method. Each
 * Boolean operation wraps one ImeUtilInternal call in an InvokeTask and runs it through the
 * runtime's combinerInvokeDecor. The task is marked failed or given the value true, then reduced
 * to a plain Boolean. The companion object supplies the module's registration key.
 */
package com.dordevo.auto.runtime.module.ime

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.TerminalJsModule
import com.dordevo.auto.runtime.module.ime.inter.ImeModuleAction
import com.dordevo.auto.runtime.module.ime.inter.ImeProperty

class ImeModule(melodyRuntime: MelodyRuntime) :
    TerminalJsModule(KEY, melodyRuntime),
    ImeProperty, ImeModuleAction {

    override fun delete(): Boolean {
        val task = InvokeTask<Boolean>()
            .body {
                val br = ImeUtilInternal.clickDeleteButton()
                // A non-null result is the failure reason; null is success, reported as true.
                if (br != null) {
                    it.state = State.Failure(br)
                } else {
                    it.value = true
                }
            }
        // The elvis fallback turns a missing success value into false, so callers get only true or
        // false and never the failure reason stored in the task state.
        return melodyRuntime.combinerInvokeDecor.invoke(task)
            .successValue ?: false
    }

    override fun enable(): Boolean {
        val task = InvokeTask<Boolean>()
            .body {
                // Unlike the other helpers, this one needs the runtime instance.
                val br = ImeUtilInternal.enableMelodyIme(melodyRuntime)
                if (br != null) {
                    it.state = State.Failure(br)
                } else {
                    it.value = true
                }
            }
        return melodyRuntime.combinerInvokeDecor.invoke(task)
            .successValue ?: false
    }

    override fun input(content: String): Boolean {
        return melodyRuntime.combinerInvokeDecor
            .invoke(
                InvokeTask<Boolean>()
                    .body {
                        // The text is passed on unchanged, so an empty string still reaches
                        // inputText.
                        val br = ImeUtilInternal.inputText(content)
                        if (br != null) {
                            it.state = State.Failure(br)
                        } else {
                            it.value = true
                        }
                    })
            .successValue ?: false
    }

    override fun action(): Boolean {
        val task = InvokeTask<Boolean>()
            .body {
                val r = ImeUtilInternal.clickActionButton()
                if (r != null) {
                    it.state = State.Failure(r)
                } else {
                    it.value = true
                }
            }
        return melodyRuntime.combinerInvokeDecor.invoke(task)
            .successValue ?: false
    }

    /**
     * Reads ImeUtilInternal on every access instead of caching the value here.
     */
    override val defaultIme: String
        get() = ImeUtilInternal.defaultIme

    /**
     * The companion object doubles as the key handed to TerminalJsModule, registering this module
     * under "ime".
     */
    companion object KEY : Key<ImeModule>("ime")
}
