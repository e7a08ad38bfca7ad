/*
 * Collects a toast's content and duration from script calls and, in the delegating subclass, turns
 * them into a shown toast. Each setter writes into one shared params object and returns mV8Object,
 * so successive calls act on the same builder. show() passes the collected values to an
 * InvokeTask, validates them, builds ToastParams and ToastAction by reflection and runs the task
 * through the runtime's main invoke decorator.
 */
package com.dordevo.auto.runtime.module.toast

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.model.action.Action
import com.dordevo.auto.runtime.model.action.item.ToastAction
import com.dordevo.auto.runtime.model.params.ToastParams
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.toast.inter.JsToastAction
import com.dordevo.auto.runtime.module.toast.inter.JsToastBuilderAction
import com.eclipsesource.v8.V8Object

open class JsToastBuilder(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime), JsToastBuilderAction {

    /**
     * Mutable holder written by every setter; duration 0 means short and 1 long, so a builder
     * never given long() shows short.
     */
    data class ToastBuilderParams(
        var content: String? = null,
        var duration: Int = 0
    )

    //=============================== JS方法实现 ===============================
    val params = ToastBuilderParams()

    /**
     * 方法: Toast的内容
     * 参数: [String]
     * 返回: [V8Object]
     */
    override fun content(content: String): V8Object {
        params.content = content
        return this.mV8Object
    }

    /**
     * 方法: 长时间显示
     */
    override fun long(): V8Object {
        params.duration = 1
        return this.mV8Object
    }

    /**
     * 方法: 短时间显示
     */
    override fun short(): V8Object {
        params.duration = 0
        return this.mV8Object
    }


    /**
     * Adds show() to the builder; the module hands out this subclass so the object a script chains
     * on can also be shown.
     */
    class DelegationJsToastBuilder(melodyRuntime: MelodyRuntime) : JsToastBuilder(melodyRuntime), JsToastAction {
        override fun show(): Boolean {




            // Formats are listed in the same order as params(content, duration): the first must
            // pass STRING_FORMAT, the second must be an Int.
            val validator = ParamValidator.Builder()
                .paramFormat(ParamFormat.STRING_FORMAT)
                .paramFormat(ParamFormat(predicate = {
                    (it as? Int) != null
                }))
                .build()
            val invokeTask = InvokeTask<Boolean>().params(params.content, params.duration)
                .paramValidator(validator)
                .body {
                    //通过反射以参数构造ToastParams与ToastAction并执行
                    val array = it.params

                    // Yields null for a class with no public constructors, which the next line
                    // turns into a ScriptException.
                    val constructors = ToastParams::class.java.constructors.run pickConstruct@{
                        return@pickConstruct this.takeIf { it.isNotEmpty() }
                    }

                    val constructor = constructors?.get(0) ?: throw ScriptException("Not found constructor like this")

                    // The first public constructor receives content and duration positionally,
                    // e.g. ("hi", 1) for a long toast.
                    val newParam = constructor.newInstance(*array) as ToastParams
                    val presetParam = ToastAction::class.java.getConstructor(ToastParams::class.java).newInstance(newParam)
                    it.load(presetParam.perform())
                }
            val result = this.melodyRuntime.mainInvokeDecor.invoke(invokeTask)
            // When the invoke yields no success value, show reports false to script.
            return result.successValue ?: false
        }
    }

}
