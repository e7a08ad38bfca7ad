/*
 * Builds an upload request from chained script calls and runs it through the runtime's main invoke
 * pipeline. The setters write uri, timeout and the skip flag into one shared UploadParams and
 * return the same V8 object so calls can be chained. DelegationBuilder then reads those params,
 * together with the script info, either in call(), which runs a synchronous upload and wraps the
 * outcome in an UploadResult, or in asyncCall(), which reports progress and the final result to
 * script callbacks. In both paths a ParamValidator checks the values before reflection builds the
 * params bean and the action. Setters must run before call or asyncCall, since params are read
 * only at that moment.
 */
package com.dordevo.auto.runtime.module.upload

import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.twinFunction

import android.net.Uri
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.item.needscreen.UploadAsyncAction
import com.dordevo.auto.runtime.model.action.item.needscreen.UploadListener
import com.dordevo.auto.runtime.model.action.item.needscreen.UploadSyncAction
import com.dordevo.auto.runtime.model.params.UploadAsyncParams
import com.dordevo.auto.runtime.model.params.UploadSyncParams
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.upload.inter.UploadAction
import com.dordevo.auto.runtime.module.upload.inter.UploadBuilderAction
import com.dordevo.auto.runtime.module.uri.JsUriModule
import com.eclipsesource.v8.V8Object

open class UploadBuilder(melodyRuntime: MelodyRuntime) : JsObject(melodyRuntime),
    UploadBuilderAction {

    /**
     * Mutable and kept for the builder's lifetime: each setter overwrites one field, and values
     * stay in place for any later call on the same builder.
     */
    val params = UploadParams()

    override fun skipIfExist(isSkip: Boolean): V8Object {
        params.skipIfExist = isSkip
        return mV8Object
    }

    override fun timeout(timeout: Int): V8Object {
        // Non-positive values are stored as null. For example, timeout(0) or timeout(-5) stores
        // null, while timeout(30) stores 30.
        params.timeout = timeout.takeIf { it > 0 }
        return mV8Object
    }

    override fun uri(uri: V8Object): V8Object {
        // The script's uri object is looked up by its hashCode in JsUriModule's cache and then
        // read with get(). A missing key, an empty entry or a null uri all end in
        // IllegalArgumentException.
        val jsUri = melodyRuntime
            .getModule(JsUriModule.KEY)
            .jsUriCache[uri.hashCode()]
            ?.get()
            ?.uri
            ?: throw IllegalArgumentException("无效的uri")
        params.uri = jsUri
        return mV8Object
    }

    class DelegationBuilder(melodyRuntime: MelodyRuntime) : UploadBuilder(melodyRuntime),
        UploadAction {

        /**
         * The four entries line up by position with uri, timeout, skipIfExist and script info in
         * params(). The first and third require a Uri and a Boolean.
         */
        private val paramValidatorBuilder = ParamValidator.Builder()
            .paramFormat(ParamFormat { it is Uri })
            .paramFormat(null)
            .paramFormat(ParamFormat { it is Boolean })
            .paramFormat(null)

        private val syncParamValidator: ParamValidator =
            paramValidatorBuilder.build()

        // The async validator adds the listener parameter on top of the sync ones.
        private val asyncParamValidator: ParamValidator =
            paramValidatorBuilder.paramFormat(null).build()


        override fun asyncCall(callback: V8Object) {
            // Either function may be absent from the callback object, so every later use goes
            // through a null-safe call.
            val progressCallback = callback.twinFunction("progress")
            val resultCallback = callback.twinFunction("result")
            val task = InvokeTask<String>()
                .paramValidator(asyncParamValidator)
                .params(
                    params.uri,
                    params.timeout,
                    params.skipIfExist,
                    melodyRuntime.context.scriptInfo,
                    object : UploadListener {
                        override fun onProgress(uploadedBytes: Long, totalBytes: Long) {
                            // Progress is sent as a two-element array [uploadedBytes, totalBytes].
                            // It is skipped once the function is released, for example after a
                            // terminal result has already freed it.
                            progressCallback?.takeUnless { it.isReleased }?.call(
                                null, runtime.arrayOf(uploadedBytes,
                                    totalBytes
                                )
                            )
                        }

                        // Runs after the terminal callback has been invoked, because releasing the
                        // functions first would leave nothing valid to call.
                        private fun releaseCallbacks() {
                            progressCallback?.release()
                            resultCallback?.release()
                        }

                        override fun onSuccess(url: String) {
                            // Success yields an UploadResult with success true, no message and the
                            // uploaded url. Failure below mirrors this with false, the message and
                            // no url.
                            resultCallback?.call(
                                null, runtime.arrayOf(UploadResult(melodyRuntime, true, null, url).mV8Object
                                )
                            )
                            releaseCallbacks()
                        }

                        override fun onFailure(msg: String) {
                            resultCallback?.call(
                                null, runtime.arrayOf(UploadResult(melodyRuntime, false, msg, null).mV8Object
                                )
                            )
                            releaseCallbacks()
                        }
                    }
                )
                .body { ship ->
                    val paramsBean =
                        UploadAsyncParams::class.java.constructors.filterNot { it.isSynthetic }.let {
                            // ship.params is spread into the first public constructor (not the
                            // synthetic one Kotlin adds for default arguments), so its count and
                            // order must match that constructor. A class with none throws
                            // ScriptException.
                            if (it.isNotEmpty()) {
                                it[0]
                            } else {
                                null
                            }
                        }?.newInstance(*ship.params)
                            ?: throw ScriptException("Not found constructor like this")
                    // The return value of perform is not used here; the async outcome reaches the
                    // script only through the listener.
                    val recorderAction =
                        UploadAsyncAction::class.java.getConstructor(UploadAsyncParams::class.java)
                            .newInstance(paramsBean)
                    recorderAction.perform()
                }
            melodyRuntime.mainInvokeDecor.invoke(task)
        }

        override fun call(): V8Object {
            val task = InvokeTask<String>()
                .paramValidator(syncParamValidator)
                .params(
                    params.uri,
                    params.timeout,
                    params.skipIfExist,
                    melodyRuntime.context.scriptInfo
                )
                .body { ship ->
                    val paramsBean =
                        UploadSyncParams::class.java.constructors.filterNot { it.isSynthetic }.let {
                            if (it.isNotEmpty()) {
                                it[0]
                            } else {
                                null
                            }
                        }?.newInstance(*ship.params)
                            ?: throw ScriptException("Not found constructor like this")
                    val recorderAction =
                        UploadSyncAction::class.java.getConstructor(UploadSyncParams::class.java)
                            .newInstance(paramsBean)
                    // The value stored by load comes back as successValue on the invoke result
                    // that call() returns below.
                    ship.load(recorderAction.perform())
                }
            // Success is true only for State.Success. failureMessage and successValue are passed
            // through unchanged, so either may be null.
            return melodyRuntime.mainInvokeDecor.invoke(task).let {
                UploadResult(
                    melodyRuntime,
                    it.state is State.Success,
                    it.failureMessage,
                    it.successValue
                ).mV8Object
            }
        }
    }

    /**
     * Starts with skipIfExist true and uri and timeout null. If uri() was never called, a null uri
     * reaches the validator, whose first slot requires a Uri.
     */
    data class UploadParams(
        var uri: Uri? = null,
        var timeout: Int? = null,
        var skipIfExist: Boolean = true
    )
}
