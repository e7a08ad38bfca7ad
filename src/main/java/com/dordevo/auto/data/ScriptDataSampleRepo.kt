/*
 * Reads and writes script data samples, backing a local database table with the remote
 * MelodyHttpClient API. Lookups check the DAO first and fall back to the network. Each successful
 * fetch or creation is converted and inserted locally, so later reads by the same server id are
 * served locally. Statistics are never cached and are always requested remotely.
 */
package com.dordevo.auto.data

import com.dordevo.auto.data.db.ScriptDatabase
import com.dordevo.auto.data.net.MelodyHttpClient
import com.dordevo.auto.model.CreateScriptDataSampleReq
import com.dordevo.auto.model.ScriptDataSample
import com.dordevo.auto.model.ScriptDataSampleReq
import com.dordevo.auto.model.ScriptDataSampleStatistics
import com.dordevo.auto.model.ScriptDataSampleStatisticsReq
import mh.awesome.util.MResult
import mh.awesome.util.parse

class ScriptDataSampleRepo {

    /**
     * A getter, so the DAO is looked up from the database singleton on every access rather than
     * held.
     */
    private val dao get() = ScriptDatabase.getInstance().scriptDataSampleDao

    private suspend fun updateSampleFromCloud(serverId: Int): MResult<ScriptDataSample> {
        return MelodyHttpClient.instance.call {
            getScriptDataSample(ScriptDataSampleReq(serverId))
        }.parse().also {
            // Only a Success is stored; a Failure is returned unchanged and nothing is written.
            if (it is MResult.Success) dao.insert(it.value.convert())
        }
    }

    suspend fun createSample(createScriptDataSampleReq: CreateScriptDataSampleReq): MResult<ScriptDataSample> {
        return MelodyHttpClient.instance.call {
            createScriptDataSample(createScriptDataSampleReq)
        }.parse().also {
            if (it is MResult.Success) dao.insert(it.value.convert())
        }
    }

    suspend fun getSample(serverId: Int): MResult<ScriptDataSample> {
        val local = dao.query(serverId)
        if (local != null) return MResult.Success(local)
        return updateSampleFromCloud(serverId)
    }

    suspend fun getSampleStatistics(sampleServerId: Int): MResult<ScriptDataSampleStatistics> {
        val statisticsResult = MelodyHttpClient.instance.call {
            getScriptDataSampleStatistics(ScriptDataSampleStatisticsReq(listOf(sampleServerId)))
        }.parse()
        return when (statisticsResult) {
            is MResult.Success -> {
                // The inner return exits the whole function with the first element, so a two-item
                // list yields item 0; an empty list falls through to Failure.
                statisticsResult.value.takeIf { it.isNotEmpty() }?.get(0)?.let { return MResult.Success(it) }
                MResult.Companion.Failure("统计结果为空")
            }
            is MResult.Failure -> statisticsResult
        }
    }

    suspend fun insertIfNonexistent(serverId: Int): MResult<ScriptDataSample?> {
        // Success(null) means the sample is already stored, not that the lookup failed.
        if (dao.queryCount(serverId) > 0) return MResult.Success(null)
        return updateSampleFromCloud(serverId)
    }

}
