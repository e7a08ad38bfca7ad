/*
 * Response envelope for Gson that accepts either lower-case or capitalized JSON keys for code,
 * message and data.
 */
package mh.awesome.util

import com.google.gson.annotations.SerializedName

open class BaseResult<T>() {

    @SerializedName(value = "code", alternate = ["Code"])
    val code: Int = -1

    @SerializedName(value = "message", alternate = ["Message"])
    val message: String = ""

    @SerializedName(value = "data", alternate = ["Data"])
    var data: T? = null
        private set

    @Deprecated(message = "")
    open fun isSuccess(): Boolean {
        // Both 200 and 0 count as success, while the default -1 never does.
        return code == 200 || code == 0
    }
}
