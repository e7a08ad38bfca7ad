/*
 * Bundles a remote script's info with one data sample and its statistics, so they travel together
 * as one value.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptDataSample
import com.dordevo.auto.model.ScriptDataSampleStatistics

internal data class ScriptDataSampleForMsgScene(
    val remoteScriptInfo: RemoteScriptInfo,
    val scriptDataSample: ScriptDataSample,
    val scriptDataSampleStatistics: ScriptDataSampleStatistics,
)
