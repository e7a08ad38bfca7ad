/*
 * Hands out one Preferences DataStore per file and creates it on the first request. It caches each
 * store in a process-wide map keyed by absolute path, so configs that resolve to the same file
 * share one instance. Files live under filesDir/datastore/, optionally inside a prefix subfolder.
 */
package mh.awesome.util

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import java.io.File

object DataStoreUtil {

    private val dataStoreCache = mutableMapOf<String, DataStore<Preferences>>()

    fun dataStore(context: Context, config: DataStoreConfig): DataStore<Preferences> {
        val dsFile = config.file(context)
        var dataStore = dataStoreCache[dsFile.absolutePath]
        if (dataStore == null) {
            dataStore = PreferenceDataStoreFactory.create(
                produceFile = { dsFile }
            )
            dataStoreCache[dsFile.absolutePath] = dataStore
        }
        return dataStore
    }

    data class DataStoreConfig(
        val dsName: String,
        val prefixPath: String? = null,
        val maxSize: FileSizeUnit? = null
    ) {
        fun file(context: Context): File {
            val dsDataDir = "${context.filesDir}/datastore/"
            val dsDataFile = File(
                dsDataDir,
                "${prefixPath?.plus("/") ?: ""}${dsName}.preferences_pb"
            )
            return dsDataFile
        }
    }
}
