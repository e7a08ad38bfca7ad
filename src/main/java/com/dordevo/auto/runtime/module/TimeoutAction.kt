package com.dordevo.auto.runtime.module

import androidx.annotation.IntRange

import com.eclipsesource.v8.V8Object

/** 超时Action，让JS支持timeout函数*/
@JSRegister
interface TimeoutAction {

    /** 超时执行 */
    fun timeout(@IntRange(from = 0)timeout: Int): V8Object
}
