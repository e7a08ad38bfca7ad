/*
 * Entry point for the script module keyed "download". Each setter starts a fresh
 * DelegationBuilder, applies that one value and returns the builder's V8 object. A script chain
 * therefore begins from default params and continues on the builder.
 */
package com.dordevo.auto.runtime.module.download

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.download.inter.DownloadModuleAction
import com.eclipsesource.v8.V8Object

class DownloadModule(
    melodyRuntime: MelodyRuntime
) : JsModule(KEY, melodyRuntime), DownloadModuleAction {

    /**
     * A new builder per call means two chains started from the module never share params.
     */
    override fun audio(): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).audio()
    }

    override fun file(): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).file()
    }

    override fun image(): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).image()
    }

    override fun path(path: String): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).path(path)
    }

    override fun skipIfExist(isSkip: Boolean): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime)
            .skipIfExist(isSkip)
    }

    override fun timeout(timeout: Int): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).timeout(timeout)
    }

    override fun url(url: String): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).url(url)
    }

    override fun video(): V8Object {
        return DownloadBuilder.DelegationBuilder(melodyRuntime).video()
    }

    /**
     * The companion doubles as the module key, named "download".
     */
    companion object KEY : Key<DownloadModule>("download")
}
