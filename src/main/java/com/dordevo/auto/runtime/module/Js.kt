/*
 * Exposes Kotlin objects to a J2V8 script runtime and gives them main-thread helpers. A lazily
 * built dynamic proxy implements the instance's interfaces and brackets each call with
 * mustNotReadyToClose. register() collects methods from @JSRegister classes and interfaces up the
 * hierarchy and binds each, through that proxy, onto a new V8Object or the runtime global.
 * Reflection results are cached per class name in companion maps shared by all instances.
 */
package com.dordevo.auto.runtime.module

import androidx.annotation.CallSuper
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.async
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.mustNotReadyToClose
import com.dordevo.auto.util.Util
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import mh.awesome.util.ReflectUtils
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 *js 对象公用基类
 */
open class Js(val melodyRuntime: MelodyRuntime) {

    private val proxy by lazy { getProxy(melodyRuntime, this) }
    /**
     * A getter, not a stored value: each read reruns register and initJsProperty, yielding a new
     * V8Object and rebinding any global methods.
     */
    open val mV8Object: V8Object
        get() = register(melodyRuntime, this, proxy, true).also { initJsProperty(it) }

    @CallSuper
    open fun initJsProperty(v8Object: V8Object) {
        v8Object.add("className", javaClass.name)
    }

    fun mustRunInMainThread(methodName: String = "") {
        if (!Util.isMainThread())
            throw Error(methodName + "必须在主线程中调用")
    }

    private fun mustNotRunInMainThread(methodName: String = "") {
        if (Util.isMainThread())
            throw Error(methodName + "不能在主线程中调用")
    }

    fun <R> runOnMainThread(run: suspend () -> R): R {
        // Must be off the main thread: runBlocking on Dispatchers.Main from the main thread would
        // wait on itself and deadlock.
        mustNotRunInMainThread("runOnMainThread")
        return runBlocking(Dispatchers.Main) {
            run()
        }
    }

    /** 把 ui 任务交给主线程执行并返回其 Job，任务异常时交由运行时抛出脚本异常 */
    fun <R> scriptPostUiTask(run: suspend () -> R): Job {
        mustNotRunInMainThread("scriptPostUiTask")
        // The Deferred is returned only as a Job, so run's result is dropped and nothing here
        // waits for it.
        return melodyRuntime.runtimeScope.async(Dispatchers.Main) {
            try {
                run()
            } catch (e: Exception) {
                melodyRuntime.async {
                    throw ScriptException("执行异常", e)
                }
            }
        }
    }

    val runtime: V8 get() = melodyRuntime.runtime

    companion object {
        /**
         * Keyed by class name plus flag, e.g. "a.B" and true give "a.Btrue"; filled once per key.
         */
        private val registerCache = mutableMapOf<String, Set<Method>>()
        private val interfaceCache = mutableMapOf<String, Array<Class<*>>>()

        private fun <T : Any> getProxy(melodyRuntime: MelodyRuntime, any: T): Any {
            //接口列表按类名缓存
            val cs = if (interfaceCache.containsKey(any.javaClass.name)) {
                interfaceCache[any.javaClass.name] ?: arrayOf()
            } else {
                val classes = ReflectUtils.findAllInterface(any.javaClass).toTypedArray()
                interfaceCache[any.javaClass.name] = classes
                classes
            }
            return Proxy.newProxyInstance(
                any.javaClass.classLoader, cs
            ) { _, method, os ->
                melodyRuntime.mustNotReadyToClose()
                // A null argument array means a no-arg call; exceptions from the target come back
                // wrapped in InvocationTargetException.
                val r = method?.invoke(any, *(os ?: arrayOf()))
                melodyRuntime.mustNotReadyToClose()
                r
            }
        }

        fun register(
            melodyRuntime: MelodyRuntime, any: Any, proxy: Any, includeSuper: Boolean
        ): V8Object {
            var c: Class<*>? = any.javaClass
            //缓存键包含 includeSuper，区分是否收集超类的方法
            val key = any.javaClass.name + includeSuper
            val v8Object = V8Object(melodyRuntime.runtime)
            val allFunction = if (!registerCache.containsKey(key)) {
                val localFunction = mutableSetOf<Method>()
                // isAssignableFrom(Object) holds only for Object itself, so the walk stops before
                // Object.
                while (c != null && !c.isAssignableFrom(Any::class.java)) {
                    if (c.isAnnotationPresent(JSRegister::class.java)) {
                        // declaredMethods covers only this class's own methods; with includeSuper,
                        // inherited ones are picked up when the walk reaches their declaring
                        // class.
                        localFunction += c.declaredMethods.filter {
                            !it.isSynthetic && !it.isAnnotationPresent(JSIgnore::class.java)
                        }
                    }
                    val interfaces = mutableSetOf<Class<*>>()
                    val needSearch = c.interfaces.toMutableList()
                    var index = 0
                    // Breadth-first search over superinterfaces; the list grows while scanned, and
                    // unannotated interfaces still pass their parents on.
                    while (index < needSearch.size) {
                        val i = needSearch[index++]
                        if (i.isAnnotationPresent(JSRegister::class.java))
                            interfaces += i
                        needSearch += i.interfaces
                    }
                    interfaces.forEach { i ->
                        localFunction += i.declaredMethods.filter {
                            !it.isSynthetic && !it.isAnnotationPresent(JSIgnore::class.java)
                        }
                    }
                    if (!includeSuper)
                        break
                    c = c.superclass!!
                }
                registerCache[key] = localFunction
                localFunction
            } else registerCache[key] ?: setOf()
            allFunction.forEach { method ->
                val v8 = if (method.isAnnotationPresent(JSGlobalMethod::class.java)) {
                    melodyRuntime.runtime
                } else v8Object
                // The proxy is the receiver, so every script call passes through the close checks
                // in getProxy.
                v8.registerJavaMethod(
                    proxy, method.name, method.name, method.parameterTypes
                )
            }
            return v8Object
        }
    }
}
