/*
 * Request body asking for statistics on several samples, serialized as a missionIds array.
 */
package com.dordevo.auto.model

import com.google.gson.annotations.SerializedName

data class ScriptDataSampleStatisticsReq(@SerializedName("missionIds") val missionIdList: List<Int>) {
}
