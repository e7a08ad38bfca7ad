package mh.awesome.environmentcheck

/**
 * A state an EnvironmentChecker publishes. hint is the message for the user; a state with nothing
 * to tell has none.
 */
interface EnvironmentState {
    val hint: String
        get() = ""
}
