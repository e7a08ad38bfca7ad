package app.download

/** A call that has not been enqueued yet. */
object IdleState : OrderedKey(0)

/** The levels a call passes through between enqueueing and the start of the transfer. */
sealed class StateLevel(rank: Int) : OrderedKey(rank) {
    /** Enqueued, waiting for its host to start. */
    object Waiting : StateLevel(1)
}

/** The host has begun transferring bytes. */
object DownloadStarted : OrderedKey(2)

/** A final state: [Success] or [Failure]. */
sealed class DownloadFinished : OrderedKey(3)
