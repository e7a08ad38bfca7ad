/*
 * Redeclares all eight builder methods of DownloadBuilderAction without changing their signatures,
 * so that the module entry point exposes the same download setters as the builder and adds nothing
 * of its own.
 */
package com.dordevo.auto.runtime.module.download.inter

import com.dordevo.auto.runtime.module.JSRegister
import com.eclipsesource.v8.V8Object

@JSRegister
interface DownloadModuleAction : DownloadBuilderAction {

    override fun url(url: String): V8Object

    override fun path(path: String): V8Object

    override fun timeout(timeout: Int): V8Object

    override fun skipIfExist(isSkip: Boolean): V8Object

    override fun image(): V8Object

    override fun video(): V8Object

    override fun file(): V8Object

    override fun audio(): V8Object
}
