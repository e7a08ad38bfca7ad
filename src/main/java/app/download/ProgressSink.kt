package app.download

/**
 * Receives every state a call moves to.
 */
interface ProgressSink {
    fun onState(state: OrderedKey)
}
