/*
 * Success, failure and total counts for one sample keyed by missionId. Total is taken as sent, not
 * summed here.
 */
package com.dordevo.auto.model

import com.google.gson.annotations.SerializedName

data class ScriptDataSampleStatistics(
  @SerializedName("missionId") val sampleServerId: Int,
  @SerializedName("sucCount") val successCount: Int,
  @SerializedName("failCount") val failureCount: Int,
  @SerializedName("totalCount") val totalCount: Int
) {
}
