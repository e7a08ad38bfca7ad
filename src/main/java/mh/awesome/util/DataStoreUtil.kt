package mh.awesome.util

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences

import java.io.File
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

object DataStoreUtil {

    /**
     * Keyed by absolute path so each file gets one instance, since DataStore does not allow two
     * active instances on one file.
     */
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
            // Example: dsName "user" with prefixPath "a" gives
            // filesDir/datastore/a/user.preferences_pb; with no prefix,
            // filesDir/datastore/user.preferences_pb.
            val dsDataDir = "${context.filesDir}/datastore/"
            val dsDataFile = File(
                dsDataDir,
                "${prefixPath?.plus("/") ?: ""}${dsName}.preferences_pb"
            )
            return dsDataFile
        }
    }
}

/**
 * Values keep the types they were stored with, and the map is a copy, so later edits do not show
 * in it.
 */
suspend inline fun DataStore<Preferences>.entries(): Map<String, Any> {
    val entries = mutableMapOf<String, Any>()
    data.first().asMap().forEach {
        entries[it.key.name] = it.value
    }
    return entries
}

suspend inline fun DataStore<Preferences>.keys(): List<String> {
    return data.first().asMap().keys.map { it.name }
}

/** Returns a string representation of the preferences data store - including all of its contents. */
suspend fun DataStore<Preferences>.toSimpleString(): String {
    val preferences = data.first()
    return preferences.asMap().entries.joinToString("\n") {
        "${it.key.name} = ${it.value}"
    }
}

/** Deletes all data from the preferences data store. */
suspend fun DataStore<Preferences>.clearAll() {
    edit {
        it.clear()
    }
}

/**
 * Retrieves the value for the [KeyWrapper].
 * If the requested key of type [T]
 * does not exist in the data store, the default value
 * from [keyWrapper] is returned.
 */
suspend fun<T: Any> DataStore<Preferences>.get(keyWrapper: KeyWrapper<T>): T {
    // Only the current snapshot is read; later changes are not observed.
    return data.map {
        it[keyWrapper.key] ?: keyWrapper.default
    }.first()
}

/**
 * Retrieves the value for the [Preferences.Key].
 * If the requested key of type [T]
 * does not exist in the data store, null
 * is returned.
 */
suspend inline fun<reified T: Any> DataStore<Preferences>.get(key: String): T? {
    val result = data.first()
    // Builds a key of the matching type for the reified type T.
    val preferencesKey = when(T::class) {
        Int::class -> {
            intPreferencesKey(key) as Preferences.Key<T>
        }
        String::class -> {
            stringPreferencesKey(key) as Preferences.Key<T>
        }
        Boolean::class -> {
            booleanPreferencesKey(key) as Preferences.Key<T>
        }
        Float::class -> {
            floatPreferencesKey(key) as Preferences.Key<T>
        }
        Long::class -> {
            longPreferencesKey(key) as Preferences.Key<T>
        }
        Double::class -> {
            doublePreferencesKey(key) as Preferences.Key<T>
        }
        // Only the raw Set class is visible through the reified type, not its element type, so no
        // typed key can be built here.
        Set::class -> {
            throw IllegalArgumentException("Use `preferencesSetKey` to create keys for Sets.")
        }
        else -> {
            throw IllegalArgumentException("Type not supported: ${T::class.java}")
        }
    }
    // Null when the snapshot holds no entry with this name.
    return result.get(preferencesKey)
}

/** Returns the value of this [keyWrapper]. If the default/wrapped value does not exist, the default value of the [keyWrapper] is returned. */
fun<T: Any> Preferences.get(keyWrapper: KeyWrapper<T>): T {
    return get(keyWrapper.key) ?: keyWrapper.default
}

/** Sets the value for the [Preferences.Key]. */
suspend inline fun<reified T: Any> DataStore<Preferences>.put(key: String, value: T) {
    // The key is built inside the edit block, so an unsupported type throws there and the
    // transaction ends without writing anything.
    edit {
        // Builds a key of the matching type for the reified type T.
        val preferencesKey = when(T::class) {
            Int::class -> {
                intPreferencesKey(key) as Preferences.Key<T>
            }
            String::class -> {
                stringPreferencesKey(key) as Preferences.Key<T>
            }
            Boolean::class -> {
                booleanPreferencesKey(key) as Preferences.Key<T>
            }
            Float::class -> {
                floatPreferencesKey(key) as Preferences.Key<T>
            }
            Long::class -> {
                longPreferencesKey(key) as Preferences.Key<T>
            }
            Double::class -> {
                doublePreferencesKey(key) as Preferences.Key<T>
            }
            // Only the raw Set class is visible through the reified type, not its element type, so
            // no typed key can be built here.
            Set::class -> {
                throw IllegalArgumentException("Use `preferencesSetKey` to create keys for Sets.")
            }
            else -> {
                throw IllegalArgumentException("Type not supported: ${T::class.java}")
            }
        }
        it[preferencesKey] = value
    }
}

/** Sets the value for this [keyWrapper]. */
suspend fun<T: Any> DataStore<Preferences>.put(keyWrapper: KeyWrapper<T>, value: T) {
    edit {
        it[keyWrapper.key] = value
    }
}

/**
 * Puts the given [value] into this DataStore [Preferences].
 * @return A boolean indicating if this [value] was successfully put into the data store.
 * True, if the key was not set before, false otherwise, because the old value remains in place.
 */
fun<T: Any> MutablePreferences.putIfAbsent(keyWrapper: KeyWrapper<T>, value: T = keyWrapper.default): Boolean {
    // An existing value is never overwritten, even when it equals the one given.
    return when (keyWrapper.key !in this) {
        true -> {
            this[keyWrapper.key] = value
            true
        }
        else -> {
            false
        }
    }
}

/**
 * Unlike the MutablePreferences overload, this does not report whether the value was written.
 */
suspend fun<T: Any> DataStore<Preferences>.putIfAbsent(keyWrapper: KeyWrapper<T>, value: T = keyWrapper.default) {
    edit {
        // The check and the write run in one edit transaction, so no other write to the store can
        // land between them.
        if (keyWrapper.key !in it) {
            it[keyWrapper.key] = value
        }
    }
}

/**
 * Returns a [Flow] of the value for this [keyWrapper],
 * falling back to its default value if the key is not set.
 */
fun<T: Any> DataStore<Preferences>.getForFlow(keyWrapper: KeyWrapper<T>): Flow<T> {
    // The data flow emits on every write to the store, even to other keys, so the same value can
    // repeat.
    return data.map {
        it[keyWrapper.key] ?: keyWrapper.default
    }
}
