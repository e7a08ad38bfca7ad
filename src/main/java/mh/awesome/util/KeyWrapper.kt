package mh.awesome.util

import androidx.datastore.preferences.core.Preferences

/** datastore-preferences 包装类。
 * 该类中会携带这个 [key] 值默认值为 [default]
 */
class KeyWrapper<T>(val key: Preferences.Key<T>, val default: T)
