/*
 * Suspend function object that holds one UploadContactRequest and, given an ApiService, returns
 * the result of uploadContacts for it.
 */
package app.script

import app.network.ApiService
import com.dordevo.call_center.network.data.UploadContactRequest

class UploadContactRequestLambda(
    val request: UploadContactRequest
): suspend (ApiService)->Any? {
    override suspend fun invoke(ap: ApiService): Any? {
        return ap.uploadContacts(request)
    }
}
