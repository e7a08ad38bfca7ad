/*
 * Gives each JS-exposed object a name: the name from its DocJsClass annotation when present,
 * otherwise the runtime class's simple name.
 */
package com.dordevo.auto.runtime.module

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.util.DocJsClass

abstract class JsObject(melodyRuntime: MelodyRuntime) : Js(melodyRuntime){
    /** JS对象名称，优先取DocJsClass注解的name，否则取类名 */
    val jsObjectName: String
        get() = javaClass.getAnnotation(DocJsClass::class.java)?.name?:javaClass.simpleName
}
