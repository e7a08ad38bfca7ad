/*
 * Declares the stream calls scripts use on JsInputStream; each may throw IOException from the
 * stream.
 */
package com.dordevo.auto.runtime.module.file.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object
import java.io.IOException

@JSRegister
interface JsInputStreamAction {
    @Throws(IOException::class)
    fun readBytes(size: Int): V8Object?

    @Throws(IOException::class)
    fun readByte(): Int

    @Throws(IOException::class)
    fun close()
}
