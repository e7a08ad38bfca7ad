package app.download

/** The priority of an ordinary request. */
object DefaultPriority : Priority(0)

object MiddlePriority : Priority(1)

object HighPriority : Priority(2)
