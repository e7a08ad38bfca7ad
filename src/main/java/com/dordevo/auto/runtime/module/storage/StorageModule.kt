/*
 * Exposes a per-script key/value store to JavaScript as the "storage" module, backed by a
 * Preferences DataStore file under the script's datastore directory. Every read, write, clear and
 * listing builds an InvokeTask whose body performs a storage action against dsConfig and loads the
 * result, then runs it through melodyRuntime.mainInvokeDecor and unwraps successValue. A null
 * successValue becomes null for getters, false for writes and clears, and an empty map or array
 * for listings. dataStore keeps one DataStore per absolute file path so the same file is never
 * opened twice.
 */
package com.dordevo.auto.runtime.module.storage

import com.dordevo.auto.runtime.module.V8Extension.arrayOf

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.invoke.InvokeTask
import com.dordevo.auto.runtime.invoke.ParamFormat
import com.dordevo.auto.runtime.invoke.ParamValidator
import com.dordevo.auto.runtime.model.action.StorageClearAction
import com.dordevo.auto.runtime.model.action.StorageGetAction
import com.dordevo.auto.runtime.model.action.StorageGetEntriesAction
import com.dordevo.auto.runtime.model.action.StorageGetKeysAction
import com.dordevo.auto.runtime.model.action.StoragePutAction
import com.dordevo.auto.runtime.model.params.StorageGetParams
import com.dordevo.auto.runtime.model.params.StorageParams
import com.dordevo.auto.runtime.model.params.StoragePutParams
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.V8Extension
import com.dordevo.auto.runtime.module.collection.JsMap
import com.dordevo.auto.runtime.module.storage.inter.StorageModuleAction
import com.dordevo.auto.runtime.module.storage.inter.StorageModuleProperty
import com.dordevo.auto.util.Paths
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

import java.io.File

import mh.awesome.util.FileSizeUnit
import mh.awesome.util.FileUtil

class StorageModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), StorageModuleProperty,
    StorageModuleAction {
    /**
     * Module key registered as "storage"; MAX_STORAGE_SIZE is the cap handed to dsConfig and
     * reported by sizeLimit.
     */
    companion object KEY : Key<StorageModule>("storage") {
        val MAX_STORAGE_SIZE: FileSizeUnit = FileSizeUnit.MB(50)
    }

    /**
     * Generic read: the reified T supplies the class passed to StorageGetAction, and only the
     * second element of the action's pair is returned, so a failed invoke and an absent key both
     * give null.
     */
    private inline fun <reified T : Any> get(key: String): T? {
        // The validator declares one string-formatted parameter, matching the single key passed to
        // params.
        val value: Pair<Boolean, T?>? = melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, T?>>()
                .params(key)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).build()
                )
                .body {
                    it.load(
                        StorageGetAction(
                            StorageGetParams(
                                config = dsConfig,
                                key = key,
                                type = T::class.java,
                            )
                        )
                            .perform()
                    )
                }
        ).successValue
        // The Boolean in the pair is discarded here; callers cannot tell "missing" from "failed".
        return value?.second
    }

    /**
     * Shared by all four put methods; the result is the Boolean in the first element of the
     * action's pair.
     */
    private fun <T : Any> put(key: String, value: T): Boolean {
        val success: Pair<Boolean, String>? = melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, String>>()
                .params(key, value)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).paramFormat(null).build()
                )
                .body {
                    it.load(
                        StoragePutAction(
                            StoragePutParams(
                                config = dsConfig,
                                key = key,
                                value = value,
                            )
                        ).perform()
                    )
                }
        ).successValue
        // A null successValue, meaning the invoke produced no result, is reported as a failed
        // write.
        return success?.first ?: false
    }

    /**
     * Removes every entry in the store file; false when the invoke yields no value.
     */
    override fun clearAll(): Boolean {
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Boolean>()
                .body {
                    it.load(
                        StorageClearAction(
                            StorageParams(
                                config = dsConfig
                            )
                        ).perform()
                    )
                }
        ).successValue ?: false
    }

    /**
     * Returns all stored pairs as a JS map object built by JsMap.
     */
    override fun entries(): V8Object {
        val runtime: MelodyRuntime = melodyRuntime
        val map = (runtime.mainInvokeDecor.invoke(InvokeTask<Map<String, Any?>>()
            .body {
                it.load(
                    StorageGetEntriesAction(
                        StorageParams(
                            config = dsConfig
                        )
                    ).perform()
                )
            }
        ).successValue?.toMutableMap() ?: mutableMapOf())
        return JsMap(melodyRuntime, map).mV8Object
    }

    /**
     * Typed read for booleans; null when the key is absent or the invoke fails.
     */
    override fun getBoolean(key: String): Boolean? {
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, Boolean?>>()
                .params(key)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).build()
                )
                .body {
                    it.load(
                        StorageGetAction(
                            StorageGetParams(
                                config = dsConfig,
                                key = key,
                                Boolean::class.javaObjectType,
                            )
                        ).perform()
                    )
                }
        ).successValue?.second
    }

    /**
     * Typed read for strings; String has no primitive form, so String::class.java is used
     * directly.
     */
    override fun getString(key: String): String? {
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, String?>>()
                .params(key)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).build()
                )
                .body {
                    it.load(
                        StorageGetAction(
                            StorageGetParams(
                                config = dsConfig,
                                key = key,
                                String::class.java,
                            )
                        ).perform()
                    )
                }
        ).successValue?.second
    }

    override fun getDouble(key: String): Double? {
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, Double?>>()
                .params(key)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).build()
                )
                .body {
                    it.load(
                        StorageGetAction(
                            StorageGetParams(
                                config = dsConfig,
                                key = key,
                                Double::class.javaObjectType,
                            )
                        ).perform()
                    )
                }
        ).successValue?.second
    }

    override fun getInt(key: String): Int? {
        return melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<Pair<Boolean, Int?>>()
                .params(key)
                .paramValidator(
                    ParamValidator.Builder().paramFormat(ParamFormat.STRING_FORMAT).build()
                )
                .body {
                    it.load(
                        StorageGetAction(
                            StorageGetParams(
                                config = dsConfig,
                                key = key,
                                Int::class.javaObjectType,
                            )
                        ).perform()
                    )
                }
        ).successValue?.second
    }

    /**
     * Lists every stored key as a JS array, empty when the invoke yields nothing.
     */
    override fun keys(): V8Array {
        val kays: List<String> = melodyRuntime.mainInvokeDecor.invoke(
            InvokeTask<List<String>>()
                .body {
                    it.load(
                        StorageGetKeysAction(
                            StorageParams(
                                config = dsConfig
                            )
                        ).perform()
                    )
                }
        ).successValue ?: listOf()

        // Spreads the list into varargs for the arrayOf extension that builds the V8Array; for
        // keys "a" and "b" the call gets two arguments.
        return runtime.arrayOf(*kays.toTypedArray())
    }

    /**
     * Each typed put delegates to the generic put, so all share one validation and one error
     * mapping.
     */
    override fun putBoolean(key: String, value: Boolean): Boolean {
        return put(key, value)
    }

    override fun putDouble(key: String, value: Double): Boolean {
        return put(key, value)
    }

    override fun putInt(key: String, value: Int): Boolean {
        return put(key, value)
    }

    override fun putString(key: String, value: String): Boolean {
        return put(key, value)
    }

    /**
     * Bytes currently used by the store file; java.io.File.length returns 0 when the file does not
     * exist yet.
     */
    override fun size(): Double {
        return dsConfig.file.length().toDouble()
    }

    /**
     * The cap converted to bytes and returned as Double, matching size for JS number comparison.
     */
    override fun sizeLimit(): Double {
        return MAX_STORAGE_SIZE.byte().toDouble()
    }

    /**
     * Keyed by absolute path so two configs naming the same file through different relative paths
     * still share one DataStore.
     */
    private val dataStoreCache: MutableMap<String/*absolutePath*/, DataStore<Preferences>> =
        mutableMapOf()

    /**
     * getOrPut creates the DataStore only on the first request for a path; Jetpack DataStore does
     * not allow several active instances on one file in a process.
     */
    fun dataStore(config: MDataStoreConfig): DataStore<Preferences> {
        val file = config.file
        return dataStoreCache.getOrPut(
            file.absolutePath,
            {
                PreferenceDataStoreFactory.create(
                    scope = melodyRuntime.runtimeScope,
                    produceFile = { file }
                )
            }
        )
    }

    /**
     * Built once during construction from the script's manifest datastore directory plus the fixed
     * file name "storage.preferences_pb"; every action above reads this same config.
     */
    private val dsConfig = MDataStoreConfig(
        dsPath = with(Paths.Files.User) { melodyRuntime.context.scriptInfo.convertToManifest().datastorePath() }
            .let { dataStorePath ->
                FileUtil.composeFilePath(dataStorePath, "storage.preferences_pb")
            },
        maxSize = MAX_STORAGE_SIZE,
    )

    /**
     * Equality and hashCode cover only dsPath and maxSize; file is a body property and is not part
     * of them.
     */
    data class MDataStoreConfig constructor(
        val dsPath: String,
        val maxSize: FileSizeUnit? = null,
    ) {
        // Resolved once at construction; size and dataStore both read this File rather than
        // rebuilding it from dsPath.
        val file = File(dsPath)
    }

}
