/*
 * Holds the integer result codes for tasks and sorts any code into success, retry, hidden and a
 * display mode. Retry codes merge the script library's defaults with local ones, and isHideCode
 * builds on isRetryCode.
 */
package mh.awesome.melody.ext.task.data

import com.dordevo.auto.model.ScriptResult

object TaskCode {
    const val CODE_RECALL = 500

    const val CODE_ASSOCIATE_SUCCESS = 501
    const val CODE_ASSOCIATE_FAILURE = 502
    const val CODE_SINGLE_TASK_REPLACE = 503
    const val CODE_AUTH_REMOVED = 504
    const val CODE_REMOTE_COMMAND = 505
    const val CODE_USER_CLEAR_TASK_QUEUE = 506
    const val CODE_USER_DELETE_TASK = 507

    const val CODE_MISS_AUTH = 700
    const val CODE_DEVICE_LOCKED = 701
    const val CODE_USER_INTERCEPT = 702
    const val CODE_WAITING_OTHERS = 703

    /**
     * Every 50x constant above falls in this range, including the success code 501.
     */
    val CODE_RANGE_DELETE = 500..599

    val CODE_RANGE_INTERCEPT = 700..799

    private val RETRY_CODES = arrayOf(
        ScriptResult.CODE_LOAD_GET_SCRIPT_INFO_FAILURE,
        ScriptResult.CODE_LOAD_MISSING_NECESSARY_PERMISSION,

        CODE_DEVICE_LOCKED,
        CODE_USER_INTERCEPT,
        CODE_WAITING_OTHERS
    )

    private val HIDE_CODES = arrayOf(
        CODE_SINGLE_TASK_REPLACE
    )

    fun isHideCode(code: Int): Boolean {
        // Every retry code is also hidden. For example, 701 is a retry code, so it is hidden, and
        // 503 is hidden even though it is never retried.
        return isRetryCode(code) || (code in HIDE_CODES)
    }

    fun isRetryCode(code: Int): Boolean {
        return (code in ScriptResult.DEFAULT_RETRY_CODES) || (code in RETRY_CODES)
    }

    fun isSuccessCode(code: Int): Boolean {
        return code == ScriptResult.CODE_SUCCESS || code == CODE_ASSOCIATE_SUCCESS
    }

    /**
     * Success codes come first, so 501 maps to 0. Recall (500) and any code from 700 to 799 map to
     * 1, and anything else maps to 2, so 504 gives 2.
     */
    fun getDisplayMode(code: Int): Int {
        return when (code) {
            ScriptResult.CODE_SUCCESS,
            CODE_ASSOCIATE_SUCCESS -> 0
            CODE_RECALL -> 1
            in CODE_RANGE_INTERCEPT -> 1
            else -> 2
        }
    }
}
