/*
 * Request body naming one sample by its server id, sent as missionId.
 */
package com.dordevo.auto.model

import com.google.gson.annotations.SerializedName

data class ScriptDataSampleReq(@SerializedName("missionId") val sampleServerId: Int) {
}
