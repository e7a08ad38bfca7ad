package com.dordevo.call_center.network.data

class CallStateEvent(
    private val addTime: Long,
    private val status: Int,
    private val number: String,
) {
    /**
     * Incoming states use the 1xx range and outgoing states use the 2xx range.
     */
    companion object {
        // 呼入
        const val CALL_EVENT_STATE_INCOMING_RING = 100
        const val CALL_EVENT_STATE_INCOMING_ANSWERED = 101
        const val CALL_EVENT_STATE_INCOMING_END = 102

        // 拨出
        const val CALL_EVENT_STATE_OUTGOING_STARTED = 200
        const val CALL_EVENT_STATE_OUTGOING_END = 201
    }

    /**
     * Uses the same three fields as equals, so equal events always share a hash.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (number.hashCode())
        result = 31 * result + addTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "CallStateEvent(status=$status, number=$number, addTime=$addTime)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallStateEvent) return false

        if (status != other.status) return false
        if (number != other.number) return false
        if (addTime != other.addTime) return false

        return true
    }
}
