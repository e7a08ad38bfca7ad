/*
 * Exposes a buffered input stream to scripts, returning chunks as JsByteArray objects or single
 * byte values. It registers itself in the file module so JsOutputStream.pipe can reach its
 * buffered stream from the V8 handle.
 */
package com.dordevo.auto.runtime.module.file

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.file.inter.JsInputStreamAction
import com.dordevo.auto.runtime.module.file.inter.JsInputStreamProperty
import com.eclipsesource.v8.V8Object
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference

class JsInputStream(
    melodyRuntime: MelodyRuntime,
    inputStream: InputStream,
) : JsObject(melodyRuntime), JsInputStreamProperty, JsInputStreamAction {
    /**
     * Left public because JsOutputStream.pipe copies straight from this buffer.
     */
    val base: BufferedInputStream = inputStream.buffered()

    override val mV8Object: V8Object get() {
        return super.mV8Object.apply {
            melodyRuntime.getModule(FileModule.KEY).inputStreamCache[hashCode()] = WeakReference(this@JsInputStream)
        }
    }

    @Throws(IOException::class)
    override fun readBytes(size: Int): V8Object? {
        val byte = ByteArray(size)
        // read returns -1 only at end of stream, which becomes null for the script. With size 8
        // and 3 bytes available, length is 3 and a 3-byte copy is wrapped. A size of 0 reads 0
        // bytes and yields an empty array, and a negative size throws before any read.
        val length = base.read(byte).takeIf { it != -1 }
        return length?.let {
            // Only hand out the bytes that were actually read
            JsByteArray(melodyRuntime, if (it == size) byte else byte.copyOf(it)).mV8Object
        }
    }

    @Throws(IOException::class)
    override fun readByte(): Int {
        // Returns 0 to 255, or -1 at end of stream.
        return base.read()
    }

    @Throws(IOException::class)
    override fun close() {
        base.close()
    }
}
