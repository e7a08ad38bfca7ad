/*
 * Adds to the download builder methods two ways to run the download: one that passes its result to
 * a JavaScript callback, and one that returns a V8Object.
 */
package com.dordevo.auto.runtime.module.download.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface DownloadAction : DownloadBuilderAction {

    fun asyncCall(callback: V8Object)

    fun call(): V8Object
}
