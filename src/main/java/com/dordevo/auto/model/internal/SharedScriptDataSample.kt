/*
 * Pairs a script data sample with its string server id.
 */
package com.dordevo.auto.model.internal

import com.dordevo.auto.model.ScriptDataSample

data class SharedScriptDataSample(
    // 服务器上的id
    val sharedServerId: String,
    val scriptDataSample: ScriptDataSample
)
