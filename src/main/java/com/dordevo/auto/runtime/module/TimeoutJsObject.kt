package com.dordevo.auto.runtime.module

import com.dordevo.auto.runtime.MelodyRuntime

/** 超时JSObject，让JS支持timeout函数 */
abstract class TimeoutJsObject(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime),TimeoutAction {

}
