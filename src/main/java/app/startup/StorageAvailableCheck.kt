/*
 * Treats storage as available in every state except StorageState.Unavailable.
 */
package app.startup

import mh.awesome.environmentcheck.checker.StorageState

class StorageAvailableCheck(private val state: StorageState) {
    suspend fun check(): Boolean {
        return state !is StorageState.Unavailable
    }
}
