/*
 * Wraps a byte array as a script object and records it in the file module so JsOutputStream can
 * find it from the V8 handle a script passes back.
 */
package com.dordevo.auto.runtime.module.file

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.file.inter.JsByteArrayAction
import com.dordevo.auto.runtime.module.file.inter.JsByteArrayProperty
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import java.lang.ref.WeakReference

class JsByteArray(
    melodyRuntime: MelodyRuntime,
    val byteArray: ByteArray
) : JsObject(melodyRuntime), JsByteArrayProperty, JsByteArrayAction {
    override val mV8Object: V8Object get() {
        return super.mV8Object.apply {
            // Inside apply the receiver is the V8Object, so the key is its hashCode; each read of
            // mV8Object re-registers, and the weak reference lets the entry go empty once this
            // wrapper is collected.
            melodyRuntime.getModule(FileModule.KEY).byteArrayCache[hashCode()] = WeakReference(this@JsByteArray)
        }
    }

    @Throws(CloneNotSupportedException::class)
    override fun copy(): V8Object {
        // The clone gives the new wrapper its own bytes, so later changes to either array do not
        // show in the other.
        return JsByteArray(melodyRuntime, byteArray.clone()).mV8Object
    }

    override fun size(): Int = byteArray.size

    override fun toArray(): V8Array {
        return V8Array(runtime).apply {
            // Kotlin bytes are signed, so a stored 0xFF is pushed as -1 and 0x7F as 127.
            byteArray.forEach {
                push(it.toInt())
            }
        }
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    override fun get(index: Int): Int? = byteArray.getOrNull(index)?.toInt()
}
