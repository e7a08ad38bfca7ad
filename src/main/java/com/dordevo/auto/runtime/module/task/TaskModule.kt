/*
 * Gives scripts task scheduling and a per-task string store, registered under the key "task".
 * Scheduling and the store file both read the task from the runtime's launch mode, so they only
 * work when that mode is a LaunchModeInternal.Task. A DataStore is created lazily on the runtime
 * scope over the task's cache file. store and retrieve reach it through subSync.
 */
package com.dordevo.auto.runtime.module.task

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dordevo.auto.core.scriptTaskCentre
import com.dordevo.auto.model.internal.ScriptTaskInternal
import com.dordevo.auto.runtime.LaunchModeInternal
import com.dordevo.auto.runtime.MelodyRuntime
import com.dordevo.auto.runtime.module.JsModule
import com.dordevo.auto.runtime.module.Key
import com.dordevo.auto.runtime.module.task.inter.TaskModuleAction
import com.dordevo.auto.runtime.subSync
import com.dordevo.auto.util.Paths
import kotlinx.coroutines.flow.first
import mh.awesome.util.FileSizeUnit
import mh.awesome.util.FileUtil
import java.io.File

class TaskModule(melodyRuntime: MelodyRuntime) : JsModule(KEY, melodyRuntime), TaskModuleAction {

    companion object KEY : Key<TaskModule>("task") {
        /**
         * This byte limit caps both a single entry and the estimated file size after a write.
         */
        val MAX_STORAGE_SIZE = FileSizeUnit.MB(5).byte()

        fun clearTaskCache(task: ScriptTaskInternal) {

            FileUtil.deleteFile(
                File(with(Paths.Files.User) { task.external.cachePath() })
            )
        }
    }

    /**
     * Kept lazy so that the launch-mode cast runs only on first use.
     */
    private val file by lazy {
        File(
            with(Paths.Files.User) {
                (melodyRuntime.context.launchMode as LaunchModeInternal.Task).task.external.cacheFilePath()
            }
        )
    }

    private val dataStore: DataStore<Preferences> by lazy {
        PreferenceDataStoreFactory.create(
            scope = melodyRuntime.runtimeScope
        ) {
            file
        }
    }

    @Throws(InterruptedException::class)
    override fun schedule(schedule: String) {
        melodyRuntime.scriptLogRecorder.print("Schedule: $schedule")
        scriptTaskCentre.schedule(
            (melodyRuntime.context.launchMode as LaunchModeInternal.Task).task.id,
            schedule
        )
    }

    override fun store(key: String, value: String): Boolean = melodyRuntime.subSync {
        // Sizes are counted in UTF-8 bytes, so key "ab" with value "你好" gives 2 + 6 = 8.
        val entrySize = key.toByteArray().size.toLong() + value.toByteArray().size.toLong()
        if (entrySize > MAX_STORAGE_SIZE) {
            melodyRuntime.scriptLogRecorder.print("Task可存储数据已达上限:5MB")
            return@subSync false
        }

        // Writes that would grow the storage file beyond the limit are refused
        val existing = dataStore.data.first()[stringPreferencesKey(key)]
        // The old entry's bytes are subtracted, so overwriting a key counts only the change in
        // size.
        val existingSize = if (existing != null) {
            key.toByteArray().size.toLong() + existing.toByteArray().size.toLong()
        } else {
            0L
        }
        // For example, a 4,000,000-byte file that replaces a 100-byte entry with a 1,500,000-byte
        // one gives 5,499,900, which is refused if above MAX_STORAGE_SIZE.
        if (file.length() - existingSize + entrySize > MAX_STORAGE_SIZE) {
            melodyRuntime.scriptLogRecorder.print("Task可存储数据已达上限:5MB")
            return@subSync false
        }

        dataStore.edit {
            it[stringPreferencesKey(key)] = value
        }
        return@subSync true
    }

    override fun retrieve(key: String): String? = melodyRuntime.subSync {
        // Returns null when the key was never stored.
        dataStore.data.first()[stringPreferencesKey(key)]
    }


}
