/*
 * Declares the read-only values a picked media item exposes to scripts: its URI object, id, MIME
 * type, size, dimensions, duration and image or video kind.
 */
package com.dordevo.auto.runtime.module.ui.media.picker.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface MediaInfoProperty {
    fun uri(): V8Object
    fun id(): String
    fun mimeType(): String
    fun size(): Double
    fun width(): Int
    fun height(): Int
    fun duration(): Int
    fun isImage(): Boolean
    fun isVideo(): Boolean
}
