/*
 * Compares the tenant id held by the EntBridge client with the one stored under userTenantId. When
 * the two differ, it logs out with TENANT_CHANGED. While the bridge has no tenant id, it asks for
 * a retry instead.
 */
package com.dordevo.call_center.service.core

import com.dordevo.call_center.utils.preferencesKey
import bridge.EntBridge
import app.auth.AuthorizationChanged
import app.auth.CallCenterClient
import com.dordevo.call_center.utils.DataStoreProvider
import keys.EntKeys
import kotlinx.coroutines.flow.first
import mh.awesome.log.LsLog
import mh.awesome.work.LiteWorker
import mh.awesome.work.LiteWorkerParameters

/**
 * 更新租户Id
 */
class UpdateTenantIdWorker(
    params: LiteWorkerParameters
) : LiteWorker(params) {

    companion object {
        const val CATEGORY = "UpdateTenantId"
        const val LogTag = "UpdateTenantId"
    }

    override suspend fun doWork() : Then {
        // Throws IllegalStateException when the bridge client is not set.
        check(EntBridge.client != null)
        val tenantId = EntBridge.client!!.get(EntKeys.TENANT_ID) as String?
        LsLog.i("EntBridge", "tenantId from service:$tenantId")
        //设备管理未登录！
        if (tenantId.isNullOrBlank()){
            return Then.Retry("设备管理未登录")
        }
        val currentTenantId = DataStoreProvider.defaultDataStore.data.first()[preferencesKey<String>("userTenantId")]
        // An id that was never stored reads as null, so it also counts as different and triggers
        // the logout.
        if (currentTenantId != tenantId){
            LsLog.i("EntBridge", "tenant id is different! clear auth! current:$currentTenantId,now:$tenantId"
            )
            CallCenterClient.logout(AuthorizationChanged.TENANT_CHANGED)
        }
        return Then.CONTINUE
    }
}
