/*
 * Results of a notification find either go to a V8Function callback through async or come back
 * directly from await.
 */
package com.dordevo.auto.runtime.module.find.inter.notification

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

@JSRegister
interface FindNotificationAction {

    fun async(
        callback: V8Function,
    ): V8Object

    /**
     * @return [V8Object][Object]#props
     * @return 查找结果为空，或者发生异常 或者 在查找完成之前就调用[stop][AgApp.stop]
     */
    fun await(): V8Object?
}
