/*
 * Exposes a buffered output stream to scripts. Byte arrays and input streams arrive as V8 handles
 * and are resolved through the file module's weak caches, keyed by the handle's hashCode. Writing
 * calls return this stream's own handle so scripts can chain them, and the data reaches the
 * underlying stream only on flush, close or a full buffer.
 */
package com.dordevo.auto.runtime.module.file

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.file.inter.JsOutputStreamAction
import com.dordevo.auto.runtime.module.file.inter.JsOutputStreamProperty
import com.eclipsesource.v8.V8Object
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference

class JsOutputStream(
    melodyRuntime: MelodyRuntime,
    outputStream: OutputStream,
) : JsObject(melodyRuntime), JsOutputStreamProperty, JsOutputStreamAction {
    private val base: BufferedOutputStream = outputStream.buffered()

    override val mV8Object: V8Object get() {
        return super.mV8Object.apply {
            melodyRuntime.getModule(FileModule.KEY).outputStreamCache[hashCode()] = WeakReference(this@JsOutputStream)
        }
    }

    override fun pipe(inputStream: V8Object): Double {
        // Throws if the handle was never registered or its wrapper has been collected.
        val jsInputStream = melodyRuntime.getModule(FileModule.KEY).inputStreamCache[inputStream.hashCode()]?.get()
            ?: throw IllegalArgumentException("无效的InputStream")
        // Copies everything left in the input into this buffer and returns the count as a Double
        // for the script, without flushing or closing either stream.
        return jsInputStream.base.copyTo(base).toDouble()
    }

    @Throws(IOException::class)
    override fun write(byteArray: V8Object): V8Object {
        val jsByteArray =
            melodyRuntime.getModule(FileModule.KEY).byteArrayCache[byteArray.hashCode()]?.get()
                ?: throw IllegalArgumentException("无效的ByteArray")
        base.write(jsByteArray.byteArray)
        // Reading mV8Object here also re-registers this stream in the module cache.
        return mV8Object
    }


    @Throws(IOException::class)
    override fun writeString(text: String): V8Object {
        // toByteArray without a charset encodes as UTF-8.
        base.write(text.toByteArray())
        return mV8Object
    }

    @Throws(IOException::class)
    override fun flush(): V8Object {
        base.flush()
        return mV8Object
    }

    @Throws(IOException::class)
    override fun close() {
        // Closing the buffered stream flushes pending bytes first, then closes the wrapped stream.
        base.close()
    }
}
