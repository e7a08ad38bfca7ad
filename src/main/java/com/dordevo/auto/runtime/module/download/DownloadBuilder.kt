/*
 * Exposes a chainable download builder to V8 scripts and runs the download it describes. Setters
 * on DownloadBuilder only record values in a shared DownloadBuilderParams and hand back the same
 * script object. DelegationBuilder then turns those values into an InvokeTask, checked by a
 * ParamValidator and run through the runtime's mainInvokeDecor. call() waits for a Ship and wraps
 * it in a DownloadResult. asyncCall() instead reports progress and the final DownloadResult
 * through script callbacks.
 */
package com.dordevo.auto.runtime.module.download

import com.dordevo.auto.runtime.module.V8Extension.arrayOf
import com.dordevo.auto.runtime.module.V8Extension.twinFunction

import android.net.Uri

import app.download.model.FileType

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.exception.ScriptException
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.invoke.Ship
import com.dordevo.auto.runtime.invoke.State
import com.dordevo.auto.runtime.model.action.item.DownloadAsyncAction
import com.dordevo.auto.runtime.model.action.item.DownloadListener
import com.dordevo.auto.runtime.model.action.item.DownloadSyncAction
import com.dordevo.auto.runtime.model.params.DownloadAsyncParams
import com.dordevo.auto.runtime.model.params.DownloadSyncParams
import com.dordevo.auto.runtime.module.JsObject
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.download.inter.DownloadAction
import com.dordevo.auto.runtime.module.download.inter.DownloadBuilderAction
import com.dordevo.auto.runtime.module.uri.JsUri
import com.eclipsesource.v8.V8Object

open class DownloadBuilder(
    melodyRuntime: MelodyRuntime
) : JsObject(melodyRuntime), DownloadBuilderAction {

    /**
     * Holds the values set so far. Each setter overwrites one field, and nothing here clears them,
     * so a later call() or asyncCall() uses whatever was set last.
     */
    val params = DownloadBuilderParams()

    /**
     * Each setter returns mV8Object, the script-side object itself, so calls can be chained.
     * audio, file, image and video all write the same type field, so the last one called wins.
     */
    override fun audio(): V8Object {
        params.type = FileType.AUDIO
        return mV8Object
    }

    override fun file(): V8Object {
        params.type = FileType.FILE
        return mV8Object
    }

    override fun image(): V8Object {
        params.type = FileType.IMAGE
        return mV8Object
    }

    override fun path(path: String): V8Object {
        params.path = path
        return mV8Object
    }

    override fun skipIfExist(isSkip: Boolean): V8Object {
        params.skipIfExist = isSkip
        return mV8Object
    }

    override fun timeout(timeout: Int): V8Object {
        params.timeout = timeout
        return mV8Object
    }

    override fun url(url: String): V8Object {
        params.url = url
        return mV8Object
    }

    override fun video(): V8Object {
        params.type = FileType.VIDEO
        return mV8Object
    }

    class DelegationBuilder(
        melodyRuntime: MelodyRuntime
    ) : DownloadBuilder(melodyRuntime), DownloadAction {

        /**
         * Six formats are recorded here, one for each of type, url, path, timeout, skipIfExist and
         * uid. Both validators are built from this one builder.
         */
        private val paramValidatorBuilder: ParamValidator.Builder
        private val syncParamValidator: ParamValidator
        private val asyncParamValidator: ParamValidator

        init {
            // Position 0 (type) must be non-null, and url and path must match STRING_FORMAT. The
            // remaining three positions get a null format.
            paramValidatorBuilder = ParamValidator.Builder()
                .paramFormat(
                    ParamFormat(
                        predicate = {
                            it != null
                        }
                    )
                )
                .paramFormat(
                    ParamFormat.STRING_FORMAT
                )
                .paramFormat(
                    ParamFormat.STRING_FORMAT
                )
                .paramFormat(null)
                .paramFormat(null)
                .paramFormat(null)

            // The sync validator is built before the seventh format is appended. The order of
            // these two lines decides which validator carries the extra listener slot.
            syncParamValidator = paramValidatorBuilder.build()
            // the async task carries one more parameter: the download listener
            asyncParamValidator = paramValidatorBuilder.paramFormat(null).build()
        }

        override fun asyncCall(callback: V8Object) {
            // Either function may be null. Every use below goes through a safe call, so a missing
            // progress or result member is simply skipped.
            val progressCallback = callback.twinFunction("progress")
            val resultCallback = callback.twinFunction("result")

            // The argument order here must match the parameter order of the DownloadAsyncParams
            // constructor, since the body spreads it.params into that constructor positionally.
            val invokeTask = InvokeTask<Unit>()
                .params(
                    params.type, params.url, params.path,
                    params.timeout, params.skipIfExist,
                    melodyRuntime.context.scriptInfo.uid,
                    object : DownloadListener {
                        override fun onProgress(downloadedBytes: Long, totalBytes: Long) {
                            // Progress is passed as a two-element array, downloaded bytes then
                            // total bytes. The isReleased check drops progress events that arrive
                            // after success or failure has released the function.
                            progressCallback?.takeUnless { it.isReleased }?.call(
                                null,
                                runtime.arrayOf(downloadedBytes,
                                    totalBytes
                                )
                            )
                        }

                        override fun onSuccess(uri: Uri, downloadedBytes: Long) {
                            resultCallback?.call(
                                null,
                                runtime.arrayOf(DownloadResult(
                                        melodyRuntime, true, null,
                                        JsUri(melodyRuntime, uri)
                                    ).mV8Object
                                )
                            )
                            // Both functions are released only after the result call. The progress
                            // guard above relies on this release.
                            progressCallback?.release()
                            resultCallback?.release()
                        }

                        override fun onFailure(msg: String, downloadedBytes: Long) {
                            // On failure the result carries success=false, the message and no uri.
                            // The same release follows.
                            resultCallback?.call(
                                null,
                                runtime.arrayOf(DownloadResult(melodyRuntime, false, msg, null).mV8Object
                                )
                            )
                            progressCallback?.release()
                            resultCallback?.release()
                        }

                    })
                .paramValidator(
                    asyncParamValidator
                )
                .body {
                    // builds the params bean from the task arguments and runs the matching action
                    val paramsBean =
                        (DownloadAsyncParams::class.java.constructors.filterNot { it.isSynthetic }.takeIf {
                            // Kotlin's synthetic constructor for default arguments is left out; an
                            // empty list becomes a ScriptException instead of an index error.
                            it.isNotEmpty()
                        }?.get(0) ?: throw ScriptException("Not found constructor like this"))
                            .newInstance(*it.params) as DownloadAsyncParams
                    // The action is created reflectively through its single-argument constructor.
                    // perform() is run for its side effects only, because the listener delivers
                    // the outcome.
                    val actionConstructor = DownloadAsyncAction::class.java
                        .getConstructor(DownloadAsyncParams::class.java)
                    val action = actionConstructor.newInstance(paramsBean)
                    action.perform()
                }

            // Nothing is returned to the script here; results reach it only through the callbacks.
            melodyRuntime.mainInvokeDecor.invoke(invokeTask)
        }

        override fun call(): V8Object {
            // Same argument order as asyncCall minus the listener, validated by the six-format
            // syncParamValidator.
            val uriShip = InvokeTask<Uri>()
                .params(
                    params.type, params.url, params.path,
                    params.timeout, params.skipIfExist,
                    melodyRuntime.context.scriptInfo.uid
                )
                .paramValidator(
                    syncParamValidator
                )
                .body {
                    // builds the params bean from the task arguments and runs the matching action
                    val paramsBean =
                        (DownloadSyncParams::class.java.constructors.filterNot { it.isSynthetic }.takeIf {
                            it.isNotEmpty()
                        }?.get(0) ?: throw ScriptException("Not found constructor like this"))
                            .newInstance(*it.params) as DownloadSyncParams
                    val actionConstructor = DownloadSyncAction::class.java
                        .getConstructor(DownloadSyncParams::class.java)
                    val action = actionConstructor.newInstance(paramsBean)
                    // The action's result is cast to Ship<Uri> and loaded into the task.
                    // mainInvokeDecor.invoke then returns that ship to uriShip.
                    it.load(
                        action.perform() as Ship<Uri>
                    )
                }.let {
                    melodyRuntime.mainInvokeDecor.invoke(it)
                }

            // success is true only when the ship's state is State.Success. When successValue is
            // null, the uri is null instead of a JsUri.
            return DownloadResult(
                melodyRuntime, uriShip.state is State.Success,
                uriShip.failureMessage,
                uriShip.successValue?.let {
                    JsUri(melodyRuntime, it)
                }
            ).mV8Object
        }
    }

    /**
     * Unset fields reach the task as null, except skipIfExist, which defaults to false. For
     * example, a builder with only url() and path() set sends type=null, which fails the non-null
     * check at position 0.
     */
    data class DownloadBuilderParams(
        var type: FileType? = null,
        var url: String? = null,
        var path: String? = null,
        var timeout: Int? = null,
        var skipIfExist: Boolean = false
    )
}
