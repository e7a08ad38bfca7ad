package account

/** Where the user's uploads live in the cloud storage. */
object AccountUtils {
    /** ResEntity.type of a phone-call recording and of a messenger VoIP recording. */
    const val TYPE_CALL_AUDIO = 2
    const val TYPE_VOIP_AUDIO = 3

    /** The cloud key of an upload: one folder per kind (type), then its own name (key). */
    fun buildRemoteKey(type: Int, key: String): String {
        val folder = when (type) {
            TYPE_CALL_AUDIO -> "callRecord"
            TYPE_VOIP_AUDIO -> "voipRecord"
            else -> "res$type"
        }
        return "/$folder/$key"
    }
}
