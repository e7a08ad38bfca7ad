/*
 * Turns a finished Ship into a V8 result: its success value, or a new V8Object carrying an error
 * field.
 */
@file:JvmName("InvokeDecorKt")

package com.dordevo.auto.runtime.invoke

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Object

fun <T> Ship<T>.parse(v8: V8) =
    if (state is State.Success) successValue
    else V8Object(v8).apply { add("error", failureMessage) }
