/*
 * Receiver that PushMaster notifies with incoming push content and per-brand token updates.
 */
package mh.awesome.im.push

interface PushCallback {
    fun onNewMessage(content: String)
    fun onTokenUpdated(brand:String, token: String)
}
