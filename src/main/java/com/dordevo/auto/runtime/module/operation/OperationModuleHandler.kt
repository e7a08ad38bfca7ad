/*
 * Wraps an OperationModule in a dynamic proxy that forwards each interface call to it, with hook
 * points before and after each call.
 */
package com.dordevo.auto.runtime.module.operation

import com.dordevo.auto.runtime.module.operation.inter.OperationModuleAction
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class OperationModuleHandler(private val totalActions: OperationModule) :
    InvocationHandler {
    companion object {
        private val clazz = OperationModule::class.java
        /**
         * The proxy implements only the interfaces OperationModule declares directly. The cast
         * throws ClassCastException unless OperationModuleAction is among them.
         */
        fun getInstance(totalActions: OperationModule): OperationModuleAction =
            Proxy.newProxyInstance(
                clazz.classLoader, clazz.interfaces, OperationModuleHandler(totalActions)
            ) as OperationModuleAction
    }

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        actionBefore()
        // A null args array means a no-argument method. Exceptions from the target come wrapped in
        // InvocationTargetException and skip actionAfter.
        val r = method?.invoke(totalActions, *(args ?: emptyArray()))
        actionAfter()
        return r
    }

    private fun actionBefore() {
    }

    private fun actionAfter() {
    }
}
