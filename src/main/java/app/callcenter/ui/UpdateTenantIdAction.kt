/*
 * Writes a fixed tenant id to the default preferences store, then asks the tenant worker to
 * refresh.
 */
package app.callcenter.ui

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import app.bridge.refreshTenant
import com.dordevo.call_center.service.core.UpdateTenantIdWorker
import com.dordevo.call_center.utils.DataStoreProvider

suspend fun updateTenantId() {
    DataStoreProvider.defaultDataStore.edit {
        it[stringPreferencesKey("userTenantId")] = "10086"
    }
    // This runs only after edit has finished the write, so the refresh starts once the new id is
    // stored.
    UpdateTenantIdWorker.refreshTenant()
}
