package app.calllog

import com.google.gson.JsonObject
import app.network.ApiService

/** 提交被叫号码 */
internal class ToNumberRequestLambda(
    private val number: String
) {
    /**
     * Sends the number under "to_number" and returns the raw service response.
     */
    suspend operator fun invoke(apiService: ApiService): Any? {
        val params = JsonObject().apply {
            addProperty("to_number", number)
        }
        return apiService.submitToNumber(params)
    }
}
