/*
 * Gson-mapped task priority whose mode, read from the JSON key "model", selects one of the MODE_
 * constants below; value is nullable.
 */
package mh.awesome.melody.ext.task.data

import com.google.gson.annotations.SerializedName

data class TaskPriority(
    @SerializedName("model") val mode: Int,
    @SerializedName("value") val value: Int?
) {
    companion object {

        /**
         * 强制任务优先定点位但不能执行多个任务，优先级废弃
         */
        const val MODE_FIRST_FORCE = 0

        /**
         * 第一位，如果已经有了第一的任务则按照原优先级进入任务栏
         */
        const val MODE_FIRST = 1

        /**
         * 任务优先级
         */
        const val MODE_PRIORITY = 2
    }
}
