/*
 * Declares the calls scripts use on JsOutputStream; handles passed in must be registered stream or
 * byte-array wrappers.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object
import java.io.IOException

@JSRegister
interface JsOutputStreamAction {
    fun pipe(inputStream: V8Object): Double

    @Throws(IOException::class)
    fun writeString(text: String): V8Object

    @Throws(IOException::class)
    fun write(byteArray: V8Object): V8Object

    @Throws(IOException::class)
    fun flush(): V8Object

    @Throws(IOException::class)
    fun close()
}
