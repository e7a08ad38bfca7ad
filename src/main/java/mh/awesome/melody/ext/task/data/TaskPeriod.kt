/*
 * Gson-mapped task period: the JSON key "model" fills mode, and both fields are nullable.
 */
package mh.awesome.melody.ext.task.data

import com.google.gson.annotations.SerializedName

data class TaskPeriod(
    @SerializedName("model") val mode: Int?,
    @SerializedName("interval") val interval: Long?
) {
    companion object {

        const val MODE_INTERVAL = 1
    }
}
